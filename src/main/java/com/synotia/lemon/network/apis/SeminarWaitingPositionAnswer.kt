package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * The user's place on a seminar venue's waiting list.
 */
data class SeminarWaitingPositionAnswer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("WaitingPosition") val waitingPosition: Int?,
    @SerializedName("Servertime") val serverTime: String?
) : LemonStatus
