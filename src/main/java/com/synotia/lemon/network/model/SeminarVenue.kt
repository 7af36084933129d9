/*
 * Describes one JSON record that Gson decodes into a seminar venue, with each @SerializedName
 * giving the JSON key for its property, such as crDate mapping to createdDate.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The cancelled key arrives as an Int, not a Boolean, and start and end times are plain Strings
 * kept apart from the Date fields, so callers must combine them themselves.
 */
data class SeminarVenue(
    @SerializedName("id")
    val id: Int,
    @SerializedName("seminar_id")
    val seminarId: Int,
    @SerializedName("venue_id")
    val venueId: Int,
    @SerializedName("content_id")
    val contentId: Int?,
    @SerializedName("webinar_url")
    val webinarUrl: String?,
    @SerializedName("max_participants")
    val maxParticipants: Int?,
    @SerializedName("start_date")
    val startDate: Date,
    @SerializedName("end_date")
    val endDate: Date,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("cancelled")
    val canceled: Int,
    @SerializedName("crDate")
    val createdDate: Date,
    @SerializedName("mdDate")
    val modifiedDate: Date?,
    @SerializedName("system_user_admin_id")
    val systemUserAdminId: Int
)
