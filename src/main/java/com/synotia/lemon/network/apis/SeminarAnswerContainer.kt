package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * Auftrag:    Antwort-Container des Server zu Seminar
 */
data class SeminarAnswerContainer(
    @SerializedName("Status")
    override val status: String?,
    @SerializedName("Message")
    override val message: String?,
    @SerializedName("Data")
    val answer: SeminarAnswer?,
    @SerializedName("Servertime")
    val serverTime: String?
    ) : LemonStatus
