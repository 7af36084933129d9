/*
 * A category as Gson reads it from the server, with its sort key.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName

data class BackendCategory(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("sort") val sort: Int
)
