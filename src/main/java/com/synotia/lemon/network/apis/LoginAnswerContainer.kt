/*
 * Wraps the checkForLogin response, whose JSON keys Status, Message, accountId and Data map onto
 * these properties.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName

/**
 * status and message implement LemonStatus; every property is nullable.
 */
data class LoginAnswerContainer(@SerializedName("Status")
                                override val status: String?,
                                @SerializedName("Message")
                                override val message: String?,
                                @SerializedName("accountId")
                                val accountId: Int?,
                                @SerializedName("Data")
                                val data: LoginAnswer?): LemonStatus
