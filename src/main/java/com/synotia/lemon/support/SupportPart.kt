/*
 * A titled section of the support form; the JSON key "title" fills label.
 */
package com.synotia.lemon.support

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SupportPart(
        @SerializedName("title")
        val label: String,
        @SerializedName("fields")
        val fields: List<SupportField>) : Serializable
