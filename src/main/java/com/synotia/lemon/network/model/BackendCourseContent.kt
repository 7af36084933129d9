/*
 * Holds one JSON record, parsed by Gson, that links a course to a content item together with a
 * sort value.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every field here is non-null, and the crDate key maps to a field of the same name.
 */
data class BackendCourseContent(
    @SerializedName("id")
    val id: Int,
    @SerializedName("system_user_id")
    val systemUserId: Int,
    @SerializedName("course_id")
    val courseId: Int,
    @SerializedName("content_id")
    val contentId: Int,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("crDate")
    val crDate: Date
)
