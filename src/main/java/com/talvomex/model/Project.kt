/*
 * Holds a project that belongs to a team, with display and sidebar settings, and can be searched
 * and passed in a Parcel. Its icon resource is derived once at construction from isSingleTasks and
 * isOpen. Parcel reading in the secondary constructor mirrors writeToParcel field by field, so
 * adding or reordering a property means changing both in step.
 */
package com.talvomex.model

import android.os.Parcel
import android.os.Parcelable
import com.talvomex.R

class Project(
    override val name: String,
    override val id: String,
    val teamId: String,
    val sharedTeamId: String? = null,
    val isOpen: Boolean = true,
    val color: Int,
    val sidebarPosition: Float? = null,
    val isFavorite: Boolean = false,
    val isSingleTasks: Boolean = false
) : Searchable(name, id), Parcelable {
    /**
     * isSingleTasks is checked before isOpen, so isSingleTasks=true with isOpen=false still gives
     * icon_singleTasks. Only a project that is neither single-tasks nor open gets
     * icon_inviteOnlyProject.
     */
    val iconResourceId: Int = when {
        isSingleTasks -> R.string.icon_singleTasks
        isOpen -> R.string.icon_openProject
        else -> R.string.icon_inviteOnlyProject
    }

    /* Parcelable implementation ---------------------------------------------------------------- */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    /**
     * name, id and teamId must be non-null here, because the parcel constructor reads them back
     * with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(teamId)
        parcel.writeString(sharedTeamId)
        parcel.writeInt(if (isOpen) 1 else 0)
        parcel.writeInt(color)
        // A null sidebarPosition is written as a single 0. A set one is written as 1 and then the
        // float, for example 2.5 becomes 1 and then 2.5.
        sidebarPosition?.let { parcel.writeInt(1); parcel.writeFloat(it) } ?: parcel.writeInt(0)
        parcel.writeInt(if (isFavorite) 1 else 0)
        parcel.writeInt(if (isSingleTasks) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Project> {
            override fun createFromParcel(parcel: Parcel): Project = Project(parcel)
            override fun newArray(size: Int): Array<Project?> = arrayOfNulls(size)
        }
    }
}
