/*
 * Holds one customer certificate record decoded by Gson, which binds each JSON key named in
 * @SerializedName to the property below it. Renaming a Kotlin property leaves the wire format
 * unchanged, but editing a key string does change it.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Nullable properties may be absent or null in the payload. Gson fills fields by reflection
 * without the Kotlin null checks, so a missing key for a non-null property such as createdDate
 * arrives as null, or 0 for Int, instead of throwing.
 */
data class BackendCustomerCertificate(

    @SerializedName("id")
    val id: Int,

    @SerializedName("customer_id")
    val customerId: Int,

    @SerializedName("course_id")
    val courseId: Int,

    @SerializedName("correct_count")
    val correctCount: Int,

    @SerializedName("question_count")
    val questionCount: Int,

    @SerializedName("answers")
    val answers: String?,

    @SerializedName("certificate_file_url")
    val certificateFileUrl: String?,

    @SerializedName("certificate_pngfile_url")
    val certificatePngFileUrl: String?,

    @SerializedName("filename")
    val filename: String?,

    @SerializedName("pngfilename")
    val pngFilename: String?,

    @SerializedName("thumbnail_file_url")
    val thumbnailFileUrl: String?,

    @SerializedName("thumbnail_file_name")
    val thumbnailFilename: String?,

    @SerializedName("valid_until")
    val validUntil: Date?,

    @SerializedName("warning_sent")
    val warningSent: Date?,

    @SerializedName("reminder_sent")
    val reminderSent: Date?,

    @SerializedName("ref_id")
    val refId: String?,

    @SerializedName("crDate")
    val createdDate: Date
)
