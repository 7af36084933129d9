package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * Auftrag:    Antwort-Daten des Servers zum Registration Seminar
 */
data class SeminarBookingAnswer(
    @SerializedName("Status")
    override val status: String?,
    @SerializedName("Message")
    override val message: String?,
    @SerializedName("CustomerSeminarId")
    val customerSeminarId: Int?,
    @SerializedName("State")
    val state: Int?,
    @SerializedName("Approved")
    val approved: Int?,
    @SerializedName("WaitingNr")
    val waitingNr: Int?,
    @SerializedName("Servertime")
    val serverTime: String?
) : LemonStatus
