/*
 * Holds one points booking of a customer as Gson reads it from backend JSON, with each property
 * bound to its key by @SerializedName.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only newPointSum and the four text properties are nullable, while amount, bookingType, the ids
 * and creationDate are declared non-null.
 */
data class BackendCustomerPointsBooking(
    @SerializedName("id")
    val id: Int,
    @SerializedName("customer_id")
    val customerId: Int,
    @SerializedName("booking_type")
    val bookingType: Int,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("new_point_sum")
    val newPointSum: Int?,
    @SerializedName("booking_text")
    val bookingText: String?,
    @SerializedName("booking_admin")
    val bookingAdmin: String?,
    @SerializedName("ref_title")
    val refTitle: String?,
    @SerializedName("ref_subtitle")
    val refSubTitle: String?,
    @SerializedName("crDate")
    val creationDate: Date
)
