package com.synotia.lemon.network.apis

/**
 * The status and message that every answer of the web service carries.
 */
interface LemonStatus {
    val status: String?
    val message: String?
}

/**
 * Only the status "OK" counts as success; a missing answer and an answer kept in the offline store don't.
 */
fun LemonStatus?.isSuccessful(): Boolean = this?.status.equals("OK", ignoreCase = true)
