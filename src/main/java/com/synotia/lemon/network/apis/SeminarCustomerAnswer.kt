/*
 * Gson maps this server reply about a customer seminar from the JSON keys named in each
 * annotation.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * Status and message fulfil LemonStatus, and every field is nullable, so missing keys stay null.
 */
data class SeminarCustomerAnswer(
    @SerializedName("Status")
    override val status: String?,
    @SerializedName("Message")
    override val message: String?,
    @SerializedName("CustomerSeminarId")
    val customerSeminarId: Int?,
    @SerializedName("State")
    val state: Int?,
    @SerializedName("Servertime")
    val serverTime: String?
) : LemonStatus
