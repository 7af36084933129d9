/*
 * Room access to the question table. insertAll overwrites by key, and reads select by id, course,
 * content, or the trainingQuestion and certificateQuestion flags.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Question

@Dao
interface QuestionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(questions: List<Question>)

    @Query("DELETE from question")
    fun deleteAll()

    /**
     * Null for an unknown id.
     */
    @Query("SELECT * from question WHERE id = :id")
    fun get(id: Int): Question?

    @Query("SELECT * from question WHERE courseId = :courseId")
    fun questionsForCourse(courseId: Int): List<Question>

    /**
     * Runs the same query as questionsForCourse.
     */
    @Query("SELECT * from question WHERE courseId = :courseId")
    fun getByCourseId(courseId: Int): List<Question>

    @Query("SELECT * from question WHERE courseId = :courseId and trainingQuestion = 1")
    fun getTrainingQuestionsForCourse(courseId: Int): List<Question>

    @Query("SELECT * from question WHERE contentId = :contentId")
    fun getQuestionsForContent(contentId: Int): List<Question>

    /**
     * Returns only the course's rows with certificateQuestion = 1.
     */
    @Query("SELECT * from question WHERE courseId = :courseId and certificateQuestion = 1")
    fun getCertificateQuestionsForCourse(courseId: Int): List<Question>

    /**
     * Counts all of a course's questions, whatever their flags; returns 0 for an unknown course.
     */
    @Query("SELECT COUNT(*) from question WHERE courseId = :courseId")
    fun countForCourse(courseId: Int): Long

    /**
     * Returns every question of every course and content, unordered.
     */
    @Query("SELECT * from question")
    fun getAll(): List<Question>
}
