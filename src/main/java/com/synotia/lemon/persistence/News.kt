/*
 * Room entity for the news table, holding titles, image and content URLs, file size and dates;
 * every field except id and seen is nullable.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "news")
data class News (
    @PrimaryKey val id: Int,

    val title: String?,

    val subTitle: String?,

    val imageSubTitle: String?,

    val thumbnailUrl: String?,

    val detailImageUrl: String?,

    val fileSize: Int?,

    val content: String?,

    val contentUrl: String?,

    val lastModifiedDate: Date?,

    val creationDate: Date?,

    val seen: Boolean
)
