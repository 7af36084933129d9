/*
 * Room row for one question and its answers, media links and dates, with two derived values kept
 * out of the table.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "question")
data class Question(
    @PrimaryKey val id: Int,
    val courseId: Int?,
    val contentId: Int?,
    val question: String?,
    val correctAnswer: String,
    val wrongAnswer1: String?,
    val wrongAnswer2: String?,
    val wrongAnswer3: String?,
    val thumbnailUrl: String?,
    val wrongAnswer1IsCorrect: Boolean,
    val wrongAnswer2IsCorrect: Boolean,
    val wrongAnswer3IsCorrect: Boolean,
    val detailImageUrl: String?,
    val createdDate: Date?,
    val trainingQuestion: Int,
    val certificateQuestion: Int,
    val sortOrder: Int,
    val lastModifiedDate: Date?,
    val explanationUrl: String?,
    val explanationFileName: String?,
    val explanationLastModifiedDateDate: Date?
) {
    /**
     * Drops null slots and keeps slot order, so a question with only wrongAnswer1 and wrongAnswer3
     * set gives a two-item list.
     */
    @Ignore val wrongAnswers = listOfNotNull(wrongAnswer1, wrongAnswer2, wrongAnswer3)
    /**
     * True if any slot is flagged correct, even one whose text is null and so is absent from
     * wrongAnswers.
     */
    @Ignore val isMultipleChoice = wrongAnswer1IsCorrect || wrongAnswer2IsCorrect || wrongAnswer3IsCorrect
}
