/*
 * Holds one input field of a support form as read by Gson, with defaults for an optional,
 * one-line-high field and empty label and prefilled text.
 */
package com.synotia.lemon.support

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SupportField(
        @SerializedName("id")
        val id: Int,
        @SerializedName("isMandatory")
        val isMandatory: Boolean = true,
        @SerializedName("name")
        val name: String = "",
        @SerializedName("text")
        val text: String = "",
        @SerializedName("minLines")
        val minLines: Int = 1,
        @SerializedName("singleLine")
        val singleLine: Boolean = false) : Serializable
