package com.synotia.lemon.persistence

import java.util.Date

/**
 * Links a customer id to a content id, with its creation date.
 */
data class Favorite(
    val id: Int,
    val customerId: Int,
    val contentId: Int,
    val creationDate: Date
)
