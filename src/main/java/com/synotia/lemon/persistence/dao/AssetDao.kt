/*
 * Room queries on the assets table, some joined with favorite and userContent. insertAll
 * overwrites by primary key, and CoursesAndContentsPersister calls deleteAll then insertAll to
 * replace the table.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Asset

@Dao
interface AssetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(assets: List<Asset>)

    @Delete
    fun delete(asset: Asset)

    @Query("DELETE from assets")
    fun deleteAll()

    @Query("SELECT * from assets WHERE id = :id")
    fun get(id: Int): Asset?

    @Query("SELECT * from assets WHERE categoryId = :categoryId and isCourseContent == 0")
    fun getAllInCategory(categoryId: Int): List<Asset>

    @Query("SELECT * from assets")
    fun getAll(): List<Asset>

    /**
     * The INNER JOIN keeps only assets that have a favorite row.
     */
    @Query("SELECT * from favorite INNER JOIN assets ON assets.id == favorite.contentId")
    fun getAllFavorites(): List<Asset>

    /**
     * AND binds tighter than OR: a row qualifies when progress is below fileDuration, or when
     * contentTypeInt is 4 and progress is below 100. Rows with the newest seenDate come first.
     */
    @Query("SELECT * from userContent INNER JOIN assets ON assets.id == userContent.contentId WHERE userContent.progress < assets.fileDuration OR assets.contentTypeInt == 4 AND userContent.progress < 100 ORDER BY userContent.seenDate DESC")
    fun getAllInProgress(): List<Asset>

    @Query("SELECT * from assets WHERE visible = 1")
    fun getAllVisible(): List<Asset>

    @Query("SELECT COUNT(*) from assets")
    fun count(): Long

    @Query("SELECT * from assets WHERE id IN(:itemIds)")
    fun getAllIn(itemIds: List<Int>): List<Asset>
}
