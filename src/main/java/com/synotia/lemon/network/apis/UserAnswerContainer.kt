/*
 * The user search answer nests its result: the status pair beside Data, which wraps the Customers
 * list.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCustomer

/**
 * The customers found by the chat's user search.
 */
data class UserAnswerContainer(
    @SerializedName("Status") override val status: String?,
    @SerializedName("Message") override val message: String?,
    @SerializedName("Data") val data: UserAnswer?
) : LemonStatus

/**
 * Customers is null when the key is missing.
 */
data class UserAnswer(
    @SerializedName("Customers") val customers: List<BackendCustomer>?
)
