/*
 * Room access to the category table: getAll returns categories in sort_order, and insertAll
 * overwrites rows with the same key.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Category

@Dao
interface CategoryDao {
    @Query("SELECT * FROM category ORDER BY sort_order")
    fun getAll(): List<Category>

    /**
     * Null when no category has that id.
     */
    @Query("SELECT * FROM category WHERE id = :id")
    fun get(id: Int): Category?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categories: List<Category>)

    @Query("DELETE FROM category")
    fun deleteAll()
}
