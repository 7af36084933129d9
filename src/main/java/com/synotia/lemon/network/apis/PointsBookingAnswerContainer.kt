/*
 * Gson envelope for points-booking replies: Status and Message fill the LemonStatus members, Data
 * holds the PointsBookingAnswer, and Servertime is kept as a raw string.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class PointsBookingAnswerContainer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("Data") val answer: PointsBookingAnswer?,
    @SerializedName("Servertime") val servertime: String?
) : LemonStatus
