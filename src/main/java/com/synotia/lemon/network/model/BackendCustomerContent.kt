/*
 * Carries one customer's progress record for a content or course item, decoded by Gson from the
 * keys named in @SerializedName.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Both contentId and courseId are nullable, so callers must handle either being null, while
 * progress always arrives as a Double.
 */
data class BackendCustomerContent(

    @SerializedName("id")
    val id: Int,

    @SerializedName("customer_id")
    val customerId: Int,

    @SerializedName("content_id")
    val contentId: Int?,

    @SerializedName("course_id")
    val courseId: Int?,

    @SerializedName("progress_value")
    val progress: Double,

    @SerializedName("content_cookie")
    val contentCookie: String?,

    @SerializedName("seenDate")
    val seenDate: Date?,

    @SerializedName("vote")
    val vote: Int?,

    @SerializedName("crDate")
    val createdDate: Date

)
