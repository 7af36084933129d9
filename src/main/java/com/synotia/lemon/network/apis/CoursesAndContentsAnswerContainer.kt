/*
 * Wraps a CoursesAndContentAnswer with the LemonStatus status and message plus a server time; Gson
 * leaves null any field whose key is absent.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CoursesAndContentsAnswerContainer(
        @SerializedName("Status") override val status: String?,
        @SerializedName("Message") override val message: String?,
        @SerializedName("Data") val data: CoursesAndContentAnswer?,
        @SerializedName("Servertime") val serverTime: Date?
) : LemonStatus
