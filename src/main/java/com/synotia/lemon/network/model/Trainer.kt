/*
 * Gson model of a trainer record, where @SerializedName maps each JSON key, such as first_name or
 * crDate, onto a camelCase property.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only id, systemUserId, email, createdDate and systemUserAdminId are non-null. Name, title,
 * phone, image and modification fields are nullable, so display code must handle their absence.
 * Each image comes as a URL and filename pair.
 */
data class Trainer(
    @SerializedName("id")
    val id: Int,
    @SerializedName("system_user_id")
    val systemUserId: Int,
    @SerializedName("mandant_id")
    val mandantId: Int?,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("organizer")
    val organizer: String?,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("email")
    val email: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,
    @SerializedName("thumbnail_filename")
    val thumbnailFilename: String?,
    @SerializedName("detail_image_url")
    val detailImageUrl: String?,
    @SerializedName("detail_image_filename")
    val detailImageFilename: String?,
    @SerializedName("crDate")
    val createdDate: Date,
    @SerializedName("mdDate")
    val modifiedDate: Date?,
    @SerializedName("system_user_admin_id")
    val systemUserAdminId: Int
)
