/*
 * Maps one customer favorite entry from JSON through Gson.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Data class equality compares every property, crDate included, so two copies are equal only when
 * all values match.
 */
data class BackendCustomerFavorite(

    @SerializedName("id")
    val id: Int,

    @SerializedName("customer_id")
    val customerId: Int,

    @SerializedName("content_id")
    val contentId: Int,

    @SerializedName("ref_id")
    val refId: Int?,

    @SerializedName("crDate")
    val crDate: Date

)
