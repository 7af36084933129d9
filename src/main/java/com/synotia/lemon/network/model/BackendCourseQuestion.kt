/*
 * Holds one question record parsed from JSON by Gson, with the question text, one correct and
 * three wrong answers, image and explanation metadata, and a sort value. Flag-like values such as
 * answerWrong1IsCorrect, useExplanationFile, trainingQuestion and certificateQuestion arrive as
 * Int rather than Boolean, so code that reads them must compare the numbers itself.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Most of the text, image and date fields are nullable, so a question may lack its text, answers,
 * images or explanation. Only id, the six Int flags, sort and crDate are non-null.
 */
data class BackendCourseQuestion(
    @SerializedName("id")
    val id: Int,
    @SerializedName("course_id")
    val courseId: Int?,
    @SerializedName("content_id")
    val contentId: Int?,
    @SerializedName("question")
    val question: String?,
    @SerializedName("answer_correct")
    val answerCorrect: String?,
    @SerializedName("answer_wrong1")
    val answerWrong1: String?,
    @SerializedName("answer_wrong2")
    val answerWrong2: String?,
    @SerializedName("answer_wrong3")
    val answerWrong3: String?,
    @SerializedName("answer_wrong1_is_correct")
    val answerWrong1IsCorrect: Int,
    @SerializedName("answer_wrong2_is_correct")
    val answerWrong2IsCorrect: Int,
    @SerializedName("answer_wrong3_is_correct")
    val answerWrong3IsCorrect: Int,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String?,
    @SerializedName("thumbnail_filename")
    val thumbnailFilename: String?,
    @SerializedName("detail_image_url")
    val detailImageUrl: String?,
    @SerializedName("detail_image_filename")
    val detailImageFilename: String?,
    @SerializedName("image_mdDate")
    val imageMdDate: Date?,
    @SerializedName("explanation_url")
    val explanationUrl: String?,
    @SerializedName("explanation_filename")
    val explanationFilename: String?,
    @SerializedName("use_explanation_file")
    val useExplanationFile: Int,
    @SerializedName("explanation")
    val explanation: String?,
    @SerializedName("explanation_mdDate")
    val explanationMdDate: Date?,
    @SerializedName("training_question")
    val trainingQuestion: Int,
    @SerializedName("certificate_question")
    val certificateQuestion: Int,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("crDate")
    val crDate: Date,
    @SerializedName("mdDate")
    val mdDate: Date?
)
