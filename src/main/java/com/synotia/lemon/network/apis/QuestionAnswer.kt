/*
 * Pairs a question id with an integer correct value and the selected indices, serialized under the
 * short keys id, c and a.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class QuestionAnswer(
    @SerializedName("id") val questionId : Int,
    @SerializedName("c") val correct : Int,
    @SerializedName("a") val selectedIndex : List<Int>)
