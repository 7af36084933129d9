/*
 * Carries a LemonStatus status and message together with an image path read from the JSON key
 * Path.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class ImageAnswer(
        @SerializedName("Status") override val status: String?,
        @SerializedName("Message") override val message: String?,
        @SerializedName("Path") val imagePath: String?) : LemonStatus
