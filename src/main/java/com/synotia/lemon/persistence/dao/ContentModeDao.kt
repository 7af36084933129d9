/*
 * Reads and replaces the course_content table, which CoursesAndContentsPersister fills from
 * backend contents.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.ContentMode

@Dao
interface ContentModeDao {
    /**
     * Returns rows built with onlyInCourse != 1 and hasBanner == 1 in toContentMode.
     */
    @Query("SELECT * FROM course_content WHERE singleEntry = 1 AND has_banner = 1")
    fun getAllSingleEntriesWithBanner(): List<ContentMode>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contentModes: List<ContentMode>)

    @Query("DELETE FROM course_content")
    fun deleteAll()
}
