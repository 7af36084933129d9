package com.synotia.lemon.network.offline

import com.synotia.lemon.network.apis.QuestionAnswer

import java.util.Date

/**
 * Temporary Container to save the needed values for later sending to the Server
 */
internal data class CertUploadHolder(
    val nrQuestions: Int,
    val answers: List<QuestionAnswer>,
    val certificatePath: String?,
    val refId: String,
    val validUntil: Date
)
