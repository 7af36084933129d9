package com.synotia.lemon.persistence

import androidx.room.Entity

/**
 * Links a [Content] to a [Course] together with its position
 * within that course.
 */
@Entity(tableName = "course_content_join", primaryKeys = ["contentId", "courseId"])
data class CourseContentJoin(
    val contentId: Int,
    val courseId: Int,
    val sortOrder: Int,
)
