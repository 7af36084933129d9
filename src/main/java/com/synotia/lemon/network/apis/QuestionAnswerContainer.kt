/*
 * Wraps the list of QuestionAnswer entries under the answers key; the list is non-null.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class QuestionAnswerContainer(
    @SerializedName("answers") val questionAnswers : List<QuestionAnswer>
)
