/*
 * Holds one seminar material record deserialized by Gson, with @SerializedName mapping wire keys
 * such as content_file_name and mdDate onto differently named Kotlin properties.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * contentType is a required Int, but contentId, courseId, contentUrl and the file metadata are
 * nullable, so a record may carry any of them or none; fileSize and fileDuration are Int, not
 * Long.
 */
data class SeminarMaterial(
    @SerializedName("id") val id: Int,
    @SerializedName("seminar_id") val seminarId: Int,
    @SerializedName("title1") val title1: String?,
    @SerializedName("title2") val title2: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("language") val language: String,
    @SerializedName("visible") val visible: Int,
    @SerializedName("content_id") val contentId: Int?,
    @SerializedName("course_id") val courseId: Int?,
    @SerializedName("content_type") val contentType: Int,
    @SerializedName("content_url") val contentUrl: String?,
    @SerializedName("content_file_name") val contentFilename: String?,
    @SerializedName("content_file_type") val contentFileType: String?,
    @SerializedName("file_size") val fileSize: Int?,
    @SerializedName("file_duration") val fileDuration: Int?,
    @SerializedName("crDate") val createdDate: Date,
    @SerializedName("mdDate") val modifiedDate: Date?,
    @SerializedName("system_user_admin_id") val systemUserAdminId: Int
)
