/*
 * Holds one customer's seminar booking as Gson reads it from backend JSON, with each property
 * bound to its key by @SerializedName.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * state and approved stay raw Ints here, and only calendarUid, waitingNr and modifiedDate are
 * nullable.
 */
data class CustomerSeminar(
    @SerializedName("id")
    val id: Int,
    @SerializedName("customer_id")
    val customerId: Int,
    @SerializedName("seminar_venue_id")
    val seminarVenueId: Int,
    @SerializedName("state")
    val state: Int,
    @SerializedName("approved")
    val approved: Int,
    @SerializedName("calendar_uid")
    val calendarUid: String?,
    @SerializedName("waiting_nr")
    val waitingNr: Int?,
    @SerializedName("crDate")
    val createdDate: Date,
    @SerializedName("mdDate")
    val modifiedDate: Date?
)
