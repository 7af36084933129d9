/*
 * Gson reply to a points change, carrying Status and Message for LemonStatus plus the new point
 * sum and points earned as nullable integers.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class PointsChangedAnswer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("new_pointsum")val newPointSum: Int?,
    @SerializedName("points_earned")val pointsEarned: Int?
) : LemonStatus
