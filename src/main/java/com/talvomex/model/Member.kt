/*
 * Holds one member of a team, with an optional alias, colour and avatar, and marks whether it is
 * the current user. It can be searched through Searchable and passed between components as a
 * Parcelable. toPerson turns it into an androidx Person for notifications. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.talvomex.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import com.talvomex.R
import com.talvomex.notifications.loadAvatar

data class Member(
    override val id: String? = null,
    override val name: String,
    val alias: String? = null,
    val color: Int?,
    val avatar: String? = null,
    val isMe: Boolean = false
) : Searchable(name, id), Parcelable {

    // The alias if one is set, otherwise the name.
    val preferredName = alias ?: name

    /**
     * Builds a non-bot Person keyed by id and named by preferredName. When isMe is true, the
     * intl_you string is appended in parentheses, so alias "Ann" becomes "Ann (…)".
     */
    fun toPerson(context: Context): Person =
        Person.Builder().setBot(false)
            .apply {
                // An icon is set only if avatar is non-null and loadAvatar returns a bitmap.
                // Otherwise the Person has no icon.
                avatar?.let { loadAvatar(context, it)?.let { icon -> setIcon(IconCompat.createWithBitmap(icon)) } }
            }
            .setName(
                if (isMe)
                    "$preferredName (${context.getString(R.string.intl_you)})"
                else
                    preferredName
            )
            .setKey(id)
            .build()

    /* Parcelable implementation ---------------------------------------------------------------- */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()!!, parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(alias)
        // The nullable colour is written as a flag of 1 followed by the value, or as a single 0.
        // The parcel constructor reads the flag first and reads the value only when the flag is
        // non-zero.
        color?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(avatar)
        parcel.writeInt(if (isMe) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Member> {
            override fun createFromParcel(parcel: Parcel): Member = Member(parcel)
            override fun newArray(size: Int): Array<Member?> = arrayOfNulls(size)
        }
    }
}
