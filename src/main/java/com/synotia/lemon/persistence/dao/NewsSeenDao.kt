/*
 * Records which news items have been seen: rows are added or overwritten by key, looked up by id,
 * and deleted one at a time or all together.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.NewsSeen

@Dao
interface NewsSeenDao {
    @Query("SELECT * FROM news_seen WHERE id = :id")
    fun get(id: Int): NewsSeen?

    @Query("SELECT * FROM news_seen")
    fun getAll(): List<NewsSeen>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(newsSeen: NewsSeen)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(newsSeen: List<NewsSeen>)

    /**
     * Deleting an id with no row changes nothing.
     */
    @Query("DELETE FROM news_seen WHERE id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM news_seen")
    fun deleteAll()
}
