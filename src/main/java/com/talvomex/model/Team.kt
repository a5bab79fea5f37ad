/*
 * Holds a team record and sends it across Android components as a Parcelable, reading fields back
 * in the order they are written. findTeamForProject picks the team that owns or shares a given
 * project.
 */
package com.talvomex.model

import android.os.Parcel
import android.os.Parcelable

data class Team(
	val name: String,
	val id: String,
	val avatarId: String? = null,
	val sidebarPosition: Float? = 0F,
	val color: Int
) : Parcelable {

	companion object {

		@JvmField
		val CREATOR = object : Parcelable.Creator<Team> {

			// A null sidebarPosition is read back as null through its 0 flag, not as the 0F
			// default.
			override fun createFromParcel(parcel: Parcel): Team = Team(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				if (parcel.readInt() != 0) parcel.readFloat() else null,
				parcel.readInt()
			)

			override fun newArray(size: Int): Array<Team?> = arrayOfNulls(size)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.run {
			writeString(name)
			writeString(id)
			writeString(avatarId)

			sidebarPosition
				.also { writeInt(if (it == null) 0 else 1) }
				?.let(::writeFloat)

			writeInt(color)
		}
	}
}

/**
 * Returns the first team in iteration order whose id matches teamId or sharedTeamId, and throws
 * NoSuchElementException when no team matches.
 */
fun Collection<Team>.findTeamForProject(project: Project) =
	first { team -> team.id == project.teamId || team.id == project.sharedTeamId }
