/*
 * Holds one trainer record as a Room row and as a Parcelable, so it can be passed between Android
 * components. writeToParcel fixes the parcel layout, and CREATOR.createFromParcel mirrors it field
 * by field. The two must keep the same order, because Parcel reads carry no field names and a
 * mismatch shifts every later value.
 */
package com.synotia.lemon.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * No foreign keys are declared here. The three indices only speed up lookups by mandantId and by
 * the stored image filenames.
 */
@Entity(tableName = "webservice.Trainer",
        indices = [
            Index(value = ["mandantId"]),
            Index(value = ["thumbnailFilename"]),
            Index(value = ["detailImageFilename"])])
data class Trainer(@PrimaryKey
                   val id : Int,
                   val mandantId : Int?,
                   val firstName : String?,
                   val lastName : String?,
                   val title : String?,
                   val organizer : String?,
                   val phone : String?,
                   val email : String,
                   val description : String?,
                   val thumbnailUrl : String?,
                   val thumbnailFilename : String?,
                   val detailImageUrl : String?,
                   val detailImageFilename : String?,
                   val createdDate : Date,
                   val modifiedDate : Date?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)

        // mandantId is preceded by a 1/0 presence flag, since a plain writeInt cannot express
        // null. A mandantId of 3 is written as 1, 3, and null as 0 alone.
        if (mandantId != null) {
            parcel.writeInt(1)
            parcel.writeInt(mandantId)
        } else {
            parcel.writeInt(0)
        }

        // Nullable strings need no flag, because writeString and readString carry null themselves.
        // email is the only non-null string, and its reader asserts non-null with !!.
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(title)
        parcel.writeString(organizer)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(description)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(thumbnailFilename)
        parcel.writeString(detailImageUrl)
        parcel.writeString(detailImageFilename)
        // createdDate is always present. modifiedDate may be written as null and comes back as
        // null through the Date? cast.
        parcel.writeSerializable(createdDate)
        parcel.writeSerializable(modifiedDate)
    }


    companion object CREATOR : Parcelable.Creator<Trainer> {
        override fun createFromParcel(parcel: Parcel): Trainer {
            return Trainer(
                    id = parcel.readInt()!!,
                    mandantId = if (parcel.readInt() != 0) parcel.readInt()!! else null,
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    title = parcel.readString(),
                    organizer = parcel.readString(),
                    phone = parcel.readString(),
                    email = parcel.readString()!!,
                    description = parcel.readString(),
                    thumbnailUrl = parcel.readString(),
                    thumbnailFilename = parcel.readString(),
                    detailImageUrl = parcel.readString(),
                    detailImageFilename = parcel.readString(),
                    createdDate = parcel.readSerializable() as Date,
                    modifiedDate = parcel.readSerializable() as Date?)
        }

        /**
         * Allocates an array of nulls of the requested size, which the Parcelable machinery then
         * fills when it reads an array of trainers.
         */
        override fun newArray(size: Int): Array<Trainer?> {
            return arrayOfNulls(size)
        }
    }
}
