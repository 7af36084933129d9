/*
 * Links a trainer to one seminar-venue row as a Room join table and makes that link Parcelable.
 * The four fields are written and read back in the same order. None of them is nullable, so no
 * presence flags are needed. Any change to the field list must be mirrored in both writeToParcel
 * and createFromParcel.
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
 * seminarVenueId must match an existing SeminarVenue id, and trainerId an existing Trainer id.
 * Both columns are indexed, so lookups from either side, such as all trainers of one
 * seminar-venue, can use an index.
 */
@Entity(tableName = "webservice.SeminarVenueTrainer",
        indices = [
            Index(value = ["trainerId"]),
            Index(value = ["seminarVenueId"])],
        foreignKeys = [
            ForeignKey(
                    entity = SeminarVenue::class,
                    parentColumns = ["id"],
                    childColumns = ["seminarVenueId"]),
            ForeignKey(
                    entity = Trainer::class,
                    parentColumns = ["id"],
                    childColumns = ["trainerId"])])
data class SeminarVenueTrainer(@PrimaryKey
                               val id: Int,
                               val seminarVenueId: Int,
                               val trainerId: Int,
                               val createdDate : Date) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(seminarVenueId)
        parcel.writeInt(trainerId)
        parcel.writeSerializable(createdDate)
    }

    companion object CREATOR : Parcelable.Creator<SeminarVenueTrainer> {
        override fun createFromParcel(parcel: Parcel): SeminarVenueTrainer {
            return SeminarVenueTrainer(
                    id = parcel.readInt()!!,
                    seminarVenueId = parcel.readInt()!!,
                    trainerId = parcel.readInt()!!,
                    createdDate = parcel.readSerializable() as Date)
        }

        override fun newArray(size: Int): Array<SeminarVenueTrainer?> {
            return arrayOfNulls(size)
        }
    }
}
