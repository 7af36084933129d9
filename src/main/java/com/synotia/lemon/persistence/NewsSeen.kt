package com.synotia.lemon.persistence

import java.util.Date

/**
 * Pairs an id with the date it was seen, which may be null.
 */
data class NewsSeen(
    val id: Int,
    val seenDate: Date?
)
