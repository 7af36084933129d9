/*
 * Describes a venue record that Gson builds from server JSON, matching each snake_case or short
 * JSON key through its SerializedName. How crDate and mdDate strings become Date values depends on
 * how the Gson instance doing the parsing is set up.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Only the id and user-id fields and createdDate are declared non-null, while the other fields
 * accept missing JSON keys as null.
 */
data class Venue(
    @SerializedName("id") val id: Int,
    @SerializedName("system_user_id") val systemUserId: Int,
    @SerializedName("mandant_id") val mandantId: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("street") val street: String?,
    @SerializedName("zip") val zip: String?,
    @SerializedName("city") val city: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("building") val building: String?,
    @SerializedName("room_number") val roomNumber: String?,
    @SerializedName("crDate") val createdDate: Date,
    @SerializedName("mdDate") val modifiedDate: Date?,
    @SerializedName("system_user_admin_id") val systemUserAdminId: Int,
)
