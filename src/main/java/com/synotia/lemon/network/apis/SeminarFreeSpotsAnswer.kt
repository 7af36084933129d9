package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * Antwort-Daten des Servers zur Ermittlung der freien Seminar-Plätze
 */
data class SeminarFreeSpotsAnswer(
    @SerializedName("Status")
    override val status: String?,
    @SerializedName("Message")
    override val message: String?,
    @SerializedName("FreePlaces")
    val freePlaces: Int?,
    @SerializedName("Servertime")
    val serverTime: String?
) : LemonStatus
