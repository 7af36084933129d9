/*
 * Room entity for the favorite table, linking a customer id to a content id with a creation date.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "favorite")
data class Favorite(
    @PrimaryKey val id: Int,
    val customerId: Int,
    val contentId: Int,
    val creationDate: Date
)
