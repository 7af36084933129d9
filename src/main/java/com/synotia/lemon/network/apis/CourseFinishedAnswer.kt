/*
 * Gson model for a course-finished response; NetworkManager builds one with status
 * SAVED_TO_OFFLINE_STORE and null fields when queued.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class CourseFinishedAnswer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("points_earned") val pointsEarned: Int?,
    @SerializedName("new_pointsum") val newPointsSum: Int?
) : LemonStatus
