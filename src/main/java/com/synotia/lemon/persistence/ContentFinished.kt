package com.synotia.lemon.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Rows made on the device pass id 0 and get a generated id; rows from the backend keep theirs.
 * localOnly has no ColumnInfo, so its column takes the field name.
 */
@Entity(tableName = "content_finished")
data class ContentFinished(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name="id")
    val id: Int,

    @ColumnInfo(name = "customer_id")
    val customerId: Int,

    @ColumnInfo(name = "content_id")
    val contentId: Int?,

    @ColumnInfo(name = "course_id")
    val courseId: Int?,

    @ColumnInfo(name="points_received")
    val pointsReceived: Double,

    @ColumnInfo(name="created_at")
    val createdAt: Date,

    // Set for entries created locally; entries taken from the backend have it cleared.
    val localOnly: Boolean
    )
