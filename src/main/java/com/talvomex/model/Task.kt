/*
 * Defines a task record and lets Android pass it between components as a Parcelable. writeToParcel
 * writes each field in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order to rebuild the Task.
 */
package com.talvomex.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Task(
	val name: String,
	val id: String,
	val priorityPosition: Float? = null,
	val projectPosition: Float? = 0F,
	val section: Section?,
	val responsible: Member?,
	val dueAt: Date? = null,
	val endedAt: Date? = null,
	val lastSeenActivityAt: Date? = null,
	val lastActivityAt: Date? = null,
	val reviewReason: String? = null,
	val reviewTriggeredAt: Float? = null
) : Parcelable {

	/**
	 * Set once at construction: true when the task has never been seen; otherwise it compares the
	 * two timestamps, so lastActivityAt must be non-null whenever lastSeenActivityAt is set.
	 */
	val isUnread = lastSeenActivityAt == null || lastSeenActivityAt < lastActivityAt!!

	companion object {

		@JvmField
		val CREATOR = object : Parcelable.Creator<Task> {

			// Reads must follow writeToParcel's order exactly; each readInt is the 0/1 presence
			// flag that writeToParcel puts before a nullable float, Section or Member.
			override fun createFromParcel(parcel: Parcel): Task = Task(
				parcel.readString()!!,
				parcel.readString()!!,
				if (parcel.readInt() != 0) parcel.readFloat() else null,
				if (parcel.readInt() != 0) parcel.readFloat() else null,
				if (parcel.readInt() != 0) Section.CREATOR.createFromParcel(parcel) else null,
				if (parcel.readInt() != 0) Member.CREATOR.createFromParcel(parcel) else null,
				parcel.readSerializable() as Date?,
				parcel.readSerializable() as Date?,
				parcel.readSerializable() as Date?,
				parcel.readSerializable() as Date?,
				parcel.readString(),
				if (parcel.readInt() != 0) parcel.readFloat() else null
			)

			override fun newArray(size: Int): Array<Task?> = arrayOfNulls(size)
		}
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.run {
			writeString(name)
			writeString(id)

			// also writes the presence flag even when the value is null, while ?.let writes the
			// float only when it exists, so a null costs a single 0 int.
			priorityPosition
				.also { writeInt(if (it == null) 0 else 1) }
				?.let(::writeFloat)

			projectPosition
				.also { writeInt(if (it == null) 0 else 1) }
				?.let(::writeFloat)

			section
				.also { writeInt(if (it == null) 0 else 1) }
				?.writeToParcel(parcel, flags)

			responsible
				.also { writeInt(if (it == null) 0 else 1) }
				?.writeToParcel(parcel, flags)

			// The Date fields are written as Serializable objects, which also carry nulls, so they
			// need no presence flag.
			writeSerializable(dueAt)
			writeSerializable(endedAt)
			writeSerializable(lastSeenActivityAt)
			writeSerializable(lastActivityAt)

			writeString(reviewReason)

			reviewTriggeredAt
				.also { writeInt(if (it == null) 0 else 1) }
				?.let(::writeFloat)
		}
	}
}
