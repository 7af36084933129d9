/*
 * Stores venues in a Room table and lets a Venue pass between Android components as a Parcel.
 * writeToParcel and createFromParcel must mirror each other: id, then a flag and optional
 * mandantId, then nine strings, then both dates serialized. Any added or reordered field must
 * change both sides alike, or later fields are read from the wrong position.
 */
package com.synotia.lemon.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class Venue(@PrimaryKey @ColumnInfo(name = "id") val id: Int,
                 @ColumnInfo(name = "mandantId") val mandantId : Int?,
                 @ColumnInfo(name = "name") val name: String?,
                 @ColumnInfo(name = "street") val street: String?,
                 @ColumnInfo(name = "zip") val zip: String?,
                 @ColumnInfo(name = "city") val city: String?,
                 @ColumnInfo(name = "country") val country: String?,
                 @ColumnInfo(name = "phone") val phone: String?,
                 @ColumnInfo(name = "email") val email: String?,
                 @ColumnInfo(name = "building") val building: String?,
                 @ColumnInfo(name = "roomNumber") val roomNumber: String?,
                 @ColumnInfo(name = "createdDate") val createdDate: Date,
                 @ColumnInfo(name = "modifiedDate") val modifiedDate: Date?): Parcelable {

    /**
     * Reports no special contents, as no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // presence flag for the nullable mandantId, followed by its value when set
        parcel.writeInt(if(mandantId != null) 1 else 0)
        // Writing nothing for null keeps the stream aligned with the reader, which reads a value
        // only after a non-zero flag.
        mandantId?.let { parcel.writeInt(mandantId) }
        parcel.writeString(name)
        parcel.writeString(street)
        parcel.writeString(zip)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(building)
        parcel.writeString(roomNumber)
        // writeSerializable accepts null, so a null modifiedDate is read back as null.
        parcel.writeSerializable(createdDate)
        parcel.writeSerializable(modifiedDate)
    }

    /**
     * The Parcelable contract requires this creator to be exposed under the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Venue> {
        override fun createFromParcel(parcel: Parcel): Venue {
            return Venue(
                    parcel.readInt(),
                    if(parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<Venue?> {
            return arrayOfNulls(size)
        }
    }
}
