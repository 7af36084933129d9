/*
 * Room entity for the news_seen table, holding an id and an optional seen date.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "news_seen")
data class NewsSeen(
    @PrimaryKey val id: Int,
    val seenDate: Date?
)
