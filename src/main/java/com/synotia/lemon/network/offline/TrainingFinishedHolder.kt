/*
 * Gson payload for test results, kept in an offline call's parameters column.
 */
package com.synotia.lemon.network.offline

import com.synotia.lemon.network.apis.QuestionAnswer

internal data class TrainingFinishedHolder(
    val nrQuestions: Int,
    val answers: List<QuestionAnswer>,
    val finished: Boolean
)
