/*
 * Defines a row of the Room table "seminars" that can also be passed between Android components as
 * a Parcelable. writeToParcel flattens the fields one by one in constructor order, and
 * Creator.createFromParcel reads them back in exactly that order, so both must be changed together
 * whenever a field is added, removed or reordered. Each nullable Int is written as a marker int
 * followed by the value only when present, strings rely on Parcel's own null handling, and dates
 * go through Java serialization. The companion CREATOR field hands the Creator to the Android
 * framework.
 */
package com.synotia.lemon.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Seminar data class.
 */
@Entity(tableName = "seminars")
data class Seminar(
        /**
         * Seminar ID
         */
        @PrimaryKey val id: Int,

        /**
         * System user ID.
         */
        val systemUserId: Int,

        /**
         * Mandant ID.
         */
        val mandantId: Int?,

        /**
         * Seminar folder ID.
         */
        val seminarFolderId: Int,

        /**
         * Seminar title 1.
         */
        val title1: String?,

        /**
         * Seminar title 2.
         */
        val title2: String?,

        /**
         * Seminar description.
         */
        val description: String?,

        /**
         * Course contents.
         */
        val courseContents: String?,

        /**
         * Requirements.
         */
        val requirements: String?,

        /**
         * Target group.
         */
        val targetGroup: String?,

        /**
         * Duration.
         */
        val duration: String?,

        /**
         * Maximum participants.
         */
        val maxParticipants: Int?,

        /**
         * 1 when seminar is mandatory.
         */
        val mandatory: Int,

        /**
         * 1 when approval is necessary.
         */
        val approvalNecessary: Int,

        /**
         * Thumbnail image URL.
         */
        val thumbnailUrl: String?,

        /**
         * Thumbnail image filename.
         */
        val thumbnailFilename: String?,

        /**
         * Detail image URL.
         */
        val detailImageUrl: String?,

        /**
         * Detail image filename.
         */
        val detailImageFilename: String?,

        /**
         * Seminar language.
         */
        val language: String,

        /**
         * 1 when seminar is visible.
         */
        val visible: Int,

        /**
         * 1 when seminar is a webinar.
         */
        val isWebinar: Int,

        /**
         * Link to feedback form.
         */
        val feedbackFormUrl: String?,

        /**
         * Material ID of the feedback form.
         */
        val feedbackFormMaterialId: Int?,

        /**
         * Support email.
         */
        val supportEmail: String?,

        /**
         * Sort order.
         */
        val sort: Int,

        /**
         * Seminar points.
         */
        val points: Int,

        /**
         * Seminar created date.
         */
        val createdDate: Date,

        /**
         * Seminar modified date.
         */
        val modifiedDate: Date?,

        /**
         * Image modified date.
         */
        val imageModifiedDate: Date?
) : Parcelable {
    /**
     * Returns 0 because nothing written to the parcel is a file descriptor; only ints, strings and
     * serialized dates are stored.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes each field in the constructor's parameter order; createFromParcel reads positionally
     * with no field names, so one write out of place shifts every later read and yields wrong
     * values or a failed cast.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(systemUserId)

        // writeInt cannot carry null, so a marker comes first: mandantId = 42 writes 1 then 42,
        // while null writes only 0, and the reader then consumes a single int and leaves the value
        // slot out.
        if (mandantId != null) {
            parcel.writeInt(1)
            parcel.writeInt(mandantId)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(seminarFolderId)
        // writeString accepts null and readString gives null back for it, so the nullable strings
        // need no marker.
        parcel.writeString(title1)
        parcel.writeString(title2)
        parcel.writeString(description)
        parcel.writeString(courseContents)
        parcel.writeString(requirements)
        parcel.writeString(targetGroup)
        parcel.writeString(duration)

        if (maxParticipants != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxParticipants)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(mandatory)
        parcel.writeInt(approvalNecessary)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(thumbnailFilename)
        parcel.writeString(detailImageUrl)
        parcel.writeString(detailImageFilename)
        // language is non-null, and the reader applies !! to it, so it must always be written as a
        // real string.
        parcel.writeString(language)
        parcel.writeInt(visible)
        parcel.writeInt(isWebinar)
        parcel.writeString(feedbackFormUrl)

        if (feedbackFormMaterialId != null) {
            parcel.writeInt(1)
            parcel.writeInt(feedbackFormMaterialId)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(supportEmail)
        parcel.writeInt(sort)
        parcel.writeInt(points)
        // writeSerializable stores the Date object, and null is allowed for the two later dates;
        // on reading, createdDate is cast to a non-null Date while the other two are cast to
        // Date?.
        parcel.writeSerializable(createdDate)
        parcel.writeSerializable(modifiedDate)
        parcel.writeSerializable(imageModifiedDate)
    }

    /**
     * Rebuilds a Seminar from a parcel produced by writeToParcel; it cannot read parcels written
     * in any other layout.
     */
    class Creator : Parcelable.Creator<Seminar> {
        override fun createFromParcel(parcel: Parcel): Seminar {
            // Kotlin evaluates constructor arguments left to right, so the reads follow the write
            // order; each inline if reads the marker first and reads the value only when the
            // marker is non-zero, otherwise passing null.
            return Seminar(
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() != 0) { parcel.readInt() } else { null },
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) { parcel.readInt() } else { null },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) { parcel.readInt() } else { null },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?)
        }

        /**
         * Supplies an array of the requested size for the framework to fill with unmarshalled
         * Seminars, so every slot starts as null.
         */
        override fun newArray(size: Int): Array<Seminar?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Seminar> = Creator()
    }
}
