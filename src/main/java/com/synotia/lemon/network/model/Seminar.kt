/*
 * Holds one seminar record as Gson parses it from JSON. Each property is bound to its JSON key
 * through @SerializedName, so the Kotlin names can differ from the key names. The class has no
 * logic of its own and only mirrors the payload's fields and which of them may be null.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson does not enforce Kotlin nullability, so a key missing from the JSON leaves a non-null
 * property such as language or createdDate null at runtime. Flags like mandatory, visible and
 * isWebinar are Int, so the JSON must send numbers rather than true or false.
 */
data class Seminar(
    @SerializedName("id") val id: Int,
    @SerializedName("system_user_id") val systemUserId: Int,
    @SerializedName("mandant_id") val mandantId: Int?,
    @SerializedName("seminar_folder_id") val seminarFolderId: Int,
    @SerializedName("title1") val title1: String?,
    @SerializedName("title2") val title2: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("course_contents") val courseContents: String?,
    @SerializedName("requirements") val requirements: String?,
    @SerializedName("target_group") val targetGroup: String?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("max_participants") val maxParticipants: Int?,
    @SerializedName("mandatory") val mandatory: Int,
    @SerializedName("approval_necessary") val approvalNecessary: Int,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("thumbnail_filename") val thumbnailFilename: String?,
    @SerializedName("detail_image_url") val detailImageUrl: String?,
    @SerializedName("detail_image_filename") val detailImageFilename: String?,
    @SerializedName("language") val language: String,
    @SerializedName("visible") val visible: Int,
    @SerializedName("is_webinar") val isWebinar: Int,
    @SerializedName("feedback_form_url") val feedbackFormUrl: String?,
    @SerializedName("feedback_form_material_id") val feedbackFormMaterialId: Int?,
    @SerializedName("support_email") val supportEmail: String?,
    @SerializedName("sort") val sort: Int,
    @SerializedName("points") val points: Int,
    @SerializedName("crDate") val createdDate: Date,
    @SerializedName("mdDate") val modifiedDate: Date?,
    @SerializedName("image_mdDate") val imageModifiedDate: Date?,
    @SerializedName("system_user_admin_id") val systemUserAdminId: Int
)
