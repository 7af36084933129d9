/*
 * Room access to the courses table. insertAll overwrites rows with an existing key, and the getAll
 * overloads return every course or only those with the given ids.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Course

@Dao
interface CourseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(courses: List<Course>)

    @Delete
    fun delete(course: Course)

    @Query("DELETE from courses")
    fun deleteAll()

    /**
     * Null for an unknown id.
     */
    @Query("SELECT * from courses WHERE id = :id")
    fun get(id: Int): Course?

    @Query("SELECT * from courses WHERE id IN(:ids)")
    fun getAll(ids: List<Int>): List<Course>

    @Query("SELECT * from courses")
    fun getAll(): List<Course>

    @Query("SELECT * from courses WHERE categoryId = :category_id")
    fun getAllInCategory(category_id: Int): List<Course>

    /**
     * Returns only courses with hasBanner = 1 and visible = 1, with no ordering applied.
     */
    @Query("SELECT * from courses WHERE hasBanner = 1 AND visible = 1")
    fun getAllVisibleWithBanner(): List<Course>
}
