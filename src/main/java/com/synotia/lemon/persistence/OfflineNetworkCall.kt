package com.synotia.lemon.persistence

/**
 * Only method is non-null; id and the parameter fields default to null.
 */
data class OfflineNetworkCall(
    val id: Int? = null,
    val assetId: Int?,
    val method: String,
    val parameters: String? = null,
    val doubleParameter: Double? = null,
    val intParameter: Int? = null
)
