/*
 * Carries one JSON record parsed by Gson, where each SerializedName annotation ties a JSON key to
 * its field.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * contentId and courseId are nullable, so callers must handle either of them being null.
 */
data class BackendContentFinished(
    @SerializedName("id")
    val id: Int,
    @SerializedName("customer_id")
    val customerId: Int,
    @SerializedName("content_id")
    val contentId: Int?,
    @SerializedName("course_id")
    val courseId: Int?,
    @SerializedName("points_received")
    val pointsReceived: Double,
    @SerializedName("crDate")
    val createdDate: Date
)
