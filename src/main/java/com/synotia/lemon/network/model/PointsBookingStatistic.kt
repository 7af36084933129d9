package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName

/**
 * The points the customer got from one booking type (1 to 10).
 */
data class PointsBookingStatistic(
    @SerializedName("booking_type") val bookingType: Int,
    @SerializedName("points") val points: Int
)
