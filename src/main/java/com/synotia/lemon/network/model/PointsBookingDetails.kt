package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName

/**
 * The customer's bookings grouped by booking type; the key is the type, "1" to "10".
 */
data class PointsBookingDetails(
    @SerializedName("1") val first: List<BackendCustomerPointsBooking>?,
    @SerializedName("2") val second: List<BackendCustomerPointsBooking>?,
    @SerializedName("3") val third: List<BackendCustomerPointsBooking>?,
    @SerializedName("4") val fourth: List<BackendCustomerPointsBooking>?,
    @SerializedName("5") val fifth: List<BackendCustomerPointsBooking>?,
    @SerializedName("6") val sixth: List<BackendCustomerPointsBooking>?,
    @SerializedName("7") val seventh: List<BackendCustomerPointsBooking>?,
    @SerializedName("8") val eighth: List<BackendCustomerPointsBooking>?,
    @SerializedName("9") val ninth: List<BackendCustomerPointsBooking>?,
    @SerializedName("10") val tenth: List<BackendCustomerPointsBooking>?
)
