package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * An answer with nothing beyond its status and message.
 */
data class StatusAnswer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?
) : LemonStatus
