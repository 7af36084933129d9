/*
 * Holds one mandant record as Gson reads it from backend JSON, with @SerializedName tying each
 * property to its key, including the camelCase crDate and mdDate.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The three ids and crDate are non-null, while the name, logo, certificate, sort, firebaseMsgKey
 * and mdDate properties are nullable.
 */
data class CustomerMandant(
    @SerializedName("id")
    val id: Int,
    @SerializedName("system_user_id")
    val systemUserId: Int,
    @SerializedName("system_user_admin_id")
    val systemUserAdminId: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("logo_url")
    val logoUrl: String?,
    @SerializedName("logo_filename")
    val logoFileName: String?,
    @SerializedName("certificate_background_url")
    val certificateBackgroundUrl: String?,
    @SerializedName("certificate_background_filename")
    val certificateBackgroundFilename: String?,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("firebase_msg_key")
    val firebaseMsgKey: String?,
    @SerializedName("crDate")
    val crDate: Date,
    @SerializedName("mdDate")
    val mdDate: Date?
)
