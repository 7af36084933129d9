/*
 * Holds one row of the seminar_materials Room table and makes it Parcelable by hand, like the
 * folder entity. writeToParcel and createFromParcel must list the fields in the same order,
 * because a Parcel only holds an unnamed sequence of values. Four nullable ints (contentId,
 * courseId, fileSize and fileDuration) each take a 1/0 presence flag, written before the value
 * only when one exists. Nullable strings and dates rely on writeString and writeSerializable to
 * carry null.
 */
package com.synotia.lemon.persistence

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "seminar_materials")
data class SeminarMaterial(
    @PrimaryKey val id: Int,
    val seminarId: Int,

    val title1: String?,
    val title2: String?,
    val description: String?,

    val language: String,
    val visible: Int,

    val contentId: Int?,
    val courseId: Int?,
    val contentType: Int,

    val contentUrl: String?,
    val contentFilename: String?,
    val contentFileType: String?,

    val fileSize: Int?,
    val fileDuration: Int?,

    val createdDate: Date,
    val modifiedDate: Date?

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(id)
        parcel.writeInt(seminarId)
        parcel.writeString(title1)
        parcel.writeString(title2)
        parcel.writeString(description)
        parcel.writeString(language)

        parcel.writeInt(visible)
        // contentId and courseId are written back to back, each with its own flag. For example,
        // contentId = null and courseId = 12 write 0, 1, 12.
        if (contentId!= null) {
            parcel.writeInt(1)
            parcel.writeInt(contentId)
        }
        else {
            parcel.writeInt(0)
        }
        if (courseId!= null) {
            parcel.writeInt(1)
            parcel.writeInt(courseId)
        }
        else {
            parcel.writeInt(0)
        }

        // contentType comes after both optional ids, and the reader takes it at the same position,
        // after its two flag checks.
        parcel.writeInt(contentType)
        parcel.writeString(contentUrl)
        parcel.writeString(contentFilename)
        parcel.writeString(contentFileType)


        // fileSize and fileDuration use the same flag pattern and follow the three content
        // strings, which matches the reader's order.
        if (fileSize!= null) {
            parcel.writeInt(1)
            parcel.writeInt(fileSize)
        }
        else {
            parcel.writeInt(0)
        }
        if (fileDuration!= null) {
            parcel.writeInt(1)
            parcel.writeInt(fileDuration)
        }
        else {
            parcel.writeInt(0)
        }

        // createdDate is non-null and read back with a plain Date cast, while modifiedDate is cast
        // to Date?.
        parcel.writeSerializable(createdDate)
        parcel.writeSerializable(modifiedDate)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SeminarMaterial> {
        override fun createFromParcel(parcel: Parcel): SeminarMaterial {
             // Arguments are positional, so the reads must follow the constructor's parameter
             // order and the write order together. Swapping any two of them shifts every later
             // read.
             return SeminarMaterial(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readSerializable() as Date,
                    parcel.readSerializable() as Date?
            )
        }

        /**
         * newArray gives Parcel a null-filled array of the requested size when it reads arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<SeminarMaterial?> {
            return arrayOfNulls(size)
        }
    }

}
