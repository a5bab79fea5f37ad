/*
 * Holds a named section with an optional float position, searchable and parcelable. The position
 * is written with a presence flag so that null survives the round trip through a Parcel.
 */
package com.talvomex.model

import android.os.Parcel
import android.os.Parcelable

data class Section(
    override val name: String,
    override val id: String,
    val position: Float? = 0f
) : Searchable(name, id), Parcelable {

    /* Parcelable implementation ---------------------------------------------------------------- */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readInt().let {
        // A flag of 0 gives null rather than the default 0f, so a section written with a null
        // position comes back with null.
        if (it == 0) null else parcel.readFloat()
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        // The flag 1 or 0 comes before the float, which matches the read order in the constructor.
        position?.let { parcel.writeInt(1); parcel.writeFloat(position) } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section = Section(parcel)
            override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
        }
    }
}
