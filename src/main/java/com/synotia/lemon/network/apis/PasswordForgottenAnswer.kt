/*
 * Gson model of a password-forgotten reply: the Status and Message fields that fill LemonStatus,
 * plus an integer accountFound.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

data class PasswordForgottenAnswer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message")override val message: String?,
    @SerializedName("accountFound") val accountFound: Int?
) : LemonStatus
