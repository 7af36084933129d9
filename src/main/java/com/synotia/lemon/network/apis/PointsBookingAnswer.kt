/*
 * Gson model of the Data payload of a points-booking reply: a list of statistics and one details
 * object, either of which may be null.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.PointsBookingDetails
import com.synotia.lemon.network.model.PointsBookingStatistic

data class PointsBookingAnswer(
    @SerializedName("statistics") val statistics: List<PointsBookingStatistic>?,
    @SerializedName("details") val details: PointsBookingDetails?
)
