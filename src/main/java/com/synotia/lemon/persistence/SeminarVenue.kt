/*
 * Stores one scheduled run of a seminar at a venue as a Room row, and lets the same record pass
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel walk the
 * fields in the same fixed order. Adding, removing or reordering a property means changing both
 * together, or every later field is read from the wrong position.
 */
package com.synotia.lemon.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Each foreign key column has its own index, so lookups by seminarId or venueId, including checks
 * against the parent rows, can use an index instead of scanning the table.
 */
@Entity(tableName = "webservice.SeminarVenue",
        indices = [
            Index(value = ["seminarId"]),
            Index(value = ["venueId"])],
        foreignKeys = [
            ForeignKey(
                    entity = Seminar::class,
                    parentColumns = ["id"],
                    childColumns = ["seminarId"]),
            ForeignKey(
                    entity = Venue::class,
                    parentColumns = ["id"],
                    childColumns = ["venueId"])])
data class SeminarVenue (@PrimaryKey
                         val id : Int,
                         val seminarId : Int,
                         val contentId : Int?,
                         val webinarUrl : String?,
                         val venueId : Int,
                         val maxParticipants : Int?,
                         val startDate : Date,
                         val endDate : Date,
                         val startTime : String,
                         val endTime : String,
                         val canceled : Int,
                         val createdDate : Date,
                         val modifiedDate : Date?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(seminarId)
        // A nullable Int is written as a presence flag, then the value only when present. A
        // contentId of 7 gives the ints 1, 7, while null gives just 0. createFromParcel reads the
        // flag first and reads a second int only when the flag is nonzero.
        if (contentId != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentId)
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null, so the nullable URL needs no flag, and readString hands null
        // back.
        parcel.writeString(webinarUrl)
        parcel.writeInt(venueId)
        if (maxParticipants != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxParticipants)
        } else {
            parcel.writeInt(0)
        }
        // Dates go through Java serialization. modifiedDate may be null and is read back as null
        // through the Date? cast.
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeInt(canceled)
        parcel.writeSerializable(createdDate)
        parcel.writeSerializable(modifiedDate)
    }

    companion object CREATOR : Parcelable.Creator<SeminarVenue> {
        override fun createFromParcel(parcel: Parcel): SeminarVenue {
            return SeminarVenue(
                    id = parcel.readInt()!!,
                    seminarId = parcel.readInt()!!,
                    contentId = if (parcel.readInt() != 0) parcel.readInt()!! else null,
                    webinarUrl = parcel.readString(),
                    venueId = parcel.readInt()!!,
                    maxParticipants = if (parcel.readInt() != 0) parcel.readInt()!! else null,
                    startDate = parcel.readSerializable() as Date,
                    endDate = parcel.readSerializable() as Date,
                    startTime = parcel.readString()!!,
                    endTime = parcel.readString()!!,
                    canceled = parcel.readInt()!!,
                    createdDate = parcel.readSerializable() as Date,
                    modifiedDate = parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<SeminarVenue?> {
            return arrayOfNulls(size)
        }
    }
}
