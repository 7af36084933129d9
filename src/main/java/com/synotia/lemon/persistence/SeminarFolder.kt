/*
 * Holds one row of the seminar_folders Room table and lets Android's Parcel system write and
 * rebuild it by hand. writeToParcel writes the fields in declaration order, and createFromParcel
 * reads them back in that same order. A Parcel stores no field names, so the two methods must
 * change together. The nullable mandantId is written with a presence flag, while strings and dates
 * go through writeString and writeSerializable.
 */
package com.synotia.lemon.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "seminar_folders")
data class SeminarFolder(
    @PrimaryKey val id: Int,
    val mandantId: Int?,
    val title1: String?,
    val title2: String?,
    val description: String?,

    val thumbnailUrl: String?,
    val thumbnailFilename: String?,

    val detailImageUrl: String?,
    val detailImageFilename: String?,

    val language: String,
    val visible: Int,
    val sort: Int,

    val createdDate: Date,
    val modifiedDate: Date?,
    val imageModifiedDate: Date?


) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(id)
        // The presence flag lets the reader tell null from a value: mandantId = 7 writes 1 then 7,
        // while null writes only 0, so the reader reads one int and stops.
        if (mandantId != null) {
            parcel.writeInt(1)
            parcel.writeInt(mandantId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title1)
        parcel.writeString(title2)
        parcel.writeString(description)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(thumbnailFilename)
        parcel.writeString(detailImageUrl)
        parcel.writeString(detailImageFilename)
        parcel.writeString(language)
        parcel.writeInt(visible)
        parcel.writeInt(sort)
        // createdDate is read back with a non-null cast, whereas the two later dates are cast to
        // Date? because they may hold null.
        parcel.writeSerializable(createdDate)
        parcel.writeSerializable(modifiedDate)
        parcel.writeSerializable(imageModifiedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to build instances, and this companion object
     * supplies it.
     */
    companion object CREATOR : Parcelable.Creator<SeminarFolder> {
        override fun createFromParcel(parcel: Parcel): SeminarFolder {
            // Kotlin evaluates the arguments left to right, so each read takes the next value in
            // write order. The flag read for mandantId decides whether the following int is read
            // at all.
            return SeminarFolder(
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?
            )
        }

        /**
         * newArray returns an array of the requested size filled with nulls, for Parcel to fill
         * when it reads typed arrays.
         */
        override fun newArray(size: Int): Array<SeminarFolder?> {
            return arrayOfNulls(size)
        }
    }
}
