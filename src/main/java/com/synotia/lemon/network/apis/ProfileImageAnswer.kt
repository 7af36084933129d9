/*
 * Gson reply with Status and Message for LemonStatus plus the avatar URL read from the avatar_url
 * key.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class ProfileImageAnswer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("avatar_url")val avatarUrl: String?
) : LemonStatus
