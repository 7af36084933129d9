/*
 * Room row in course_content keyed by content_id, one row per asset. singleEntry has no
 * ColumnInfo, so its column takes the field name.
 */
package com.synotia.lemon.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "course_content")
data class ContentMode(

    @ColumnInfo(name = "content_id")
    @PrimaryKey(autoGenerate = false) val assetId: Int,

    val singleEntry: Boolean,

    @ColumnInfo(name = "has_banner")
    val hasBanner: Boolean,

    @ColumnInfo(name = "sort_order")
    val sortOrder: Int
)
