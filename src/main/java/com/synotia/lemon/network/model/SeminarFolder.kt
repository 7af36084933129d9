/*
 * Holds one seminar folder record as Gson builds it from JSON, with @SerializedName binding each
 * property to its wire key, so names can differ, as crDate becomes createdDate.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Nullable types mark keys that may be missing or null in the JSON, while id, systemUserId,
 * language, visible, sort, createdDate and systemUserAdminId are declared non-null.
 */
data class SeminarFolder(
    @SerializedName("id") val id: Int,
    @SerializedName("system_user_id") val systemUserId: Int,
    @SerializedName("mandant_id") val mandantId: Int?,
    @SerializedName("title1") val title1: String?,
    @SerializedName("title2") val title2: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("thumbnail_filename") val thumbnailFilename: String?,
    @SerializedName("detail_image_url") val detailImageUrl: String?,
    @SerializedName("detail_image_filename") val detailImageFilename: String?,
    @SerializedName("language") val language: String,
    @SerializedName("visible") val visible: Int,
    @SerializedName("sort") val sort: Int,
    @SerializedName("crDate") val createdDate: Date,
    @SerializedName("mdDate") val modifiedDate: Date?,
    @SerializedName("image_mdDate") val imageModifiedDate: Date?,
    @SerializedName("system_user_admin_id") val systemUserAdminId: Int
)
