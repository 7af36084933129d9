/*
 * Holds the data section of one combined backend reply, filled by Gson from the JSON keys named in
 * each SerializedName, so the Kotlin property names can differ from the keys on the wire. Every
 * list is nullable: a key missing from the JSON leaves its property null rather than an empty
 * list, so readers must handle null as well as empty. Nothing here links the lists to one another.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCategory
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.network.model.BackendContentFinished
import com.synotia.lemon.network.model.BackendCourse
import com.synotia.lemon.network.model.BackendCourseContent
import com.synotia.lemon.network.model.BackendCourseQuestion
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.BackendCustomerFavorite
import com.synotia.lemon.network.model.BackendCustomerNews
import com.synotia.lemon.network.model.BackendNews
import com.synotia.lemon.network.model.BackendNewsCategory

/**
 * ContentsForCourses and Contents share the BackendContent type, and CoursesQuestions and
 * ContentQuestions share BackendCourseQuestion, so only the property that holds an item shows
 * which list it came from.
 */
data class CoursesAndContentAnswer(
        @SerializedName("Courses") val courses : List<BackendCourse>?,
        @SerializedName("CourseContents") val courseContent : List<BackendCourseContent>?,
        @SerializedName("Contents") val contents : List<BackendContent>?,
        @SerializedName("ContentsForCourses") val contentForCourse : List<BackendContent>?,
        @SerializedName("Categories") val categories : List<BackendCategory>?,
        @SerializedName("CoursesQuestions") val courseCourseQuestions: List<BackendCourseQuestion>?,
        @SerializedName("ContentQuestions") val contentCourseQuestions : List<BackendCourseQuestion>?,
        @SerializedName("ContentsFinished") val finishedContent : List<BackendContentFinished>?,
        @SerializedName("CustomerContents") val customerContents : List<BackendCustomerContent>?,
        @SerializedName("News") val news: List<BackendNews>?,
        @SerializedName("NewsCategories") val newsCategories : List<BackendNewsCategory>?,
        @SerializedName("CustomerNews") val customerNews : List<BackendCustomerNews>?,
        @SerializedName("CustomerFavorites") val customerFavorites : List<BackendCustomerFavorite>?
)
