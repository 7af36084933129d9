package com.synotia.lemon.persistence

/**
 * Links a [Content] to a [Course] together with its position
 * within that course.
 */
data class CourseContentJoin(
    val contentId: Int,
    val courseId: Int,
    val sortOrder: Int,
)
