package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName

/**
 * A customer as the user search returns it; the keys follow the login answer's.
 */
data class BackendCustomer(
    @SerializedName("id") val id: Int,
    @SerializedName("firstname") val firstName: String?,
    @SerializedName("lastname") val lastName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("avatar_url") val avatarUrl: String?
)
