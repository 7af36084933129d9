/*
 * Room table of content records tied to a course, holding progress, a cookie, a seen date and a
 * vote; Room generates the id, and only createdDate and localOnly are required.
 */
package com.synotia.lemon.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class UserContent(@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int, @ColumnInfo(name = "contentId") val contentId: Int?, @ColumnInfo(name = "courseId") val courseId: Int?, @ColumnInfo(name = "progress") val progress: Double?, @ColumnInfo(name = "cookie") val cookie: String?, @ColumnInfo(name = "seenDate") val seenDate: Date?, @ColumnInfo(name = "vote") val vote: Int?, @ColumnInfo(name = "createdDate") val createdDate: Date, @ColumnInfo(name = "localOnly") val localOnly: Boolean)
