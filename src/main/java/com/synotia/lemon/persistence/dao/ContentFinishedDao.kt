/*
 * Room access to content_finished rows, looked up by asset id, by a list of asset ids or by course
 * id. Both inserts overwrite a row with the same key.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.ContentFinished

@Dao
interface ContentFinishedDao {
    @Query("SELECT * FROM content_finished WHERE content_id IN (:assetIds)")
    fun entriesForAssets(assetIds: List<Int>): List<ContentFinished>

    @Query("SELECT * FROM content_finished WHERE course_id = :courseId")
    fun entriesForCourse(courseId: Int): List<ContentFinished>

    /**
     * With no ORDER BY, any one of several rows for the asset may come back; null if there is
     * none.
     */
    @Query("SELECT * FROM content_finished WHERE content_id = :assetId LIMIT 1")
    fun getEntryForAssetId(assetId: Int): ContentFinished?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contentFinished: ContentFinished)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contentFinished: List<ContentFinished>)

    @Query("DELETE FROM content_finished")
    fun deleteAll()
}
