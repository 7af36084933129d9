/*
 * Adds, lists and removes favorite rows, finding and deleting them by contentId.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.synotia.lemon.persistence.Favorite

@Dao
interface FavoriteDao {
    /**
     * Plain inserts use Room's ABORT default, so inserting a row whose key already exists throws.
     */
    @Insert
    fun insert(userFavorite: Favorite)

    @Insert
    fun insertAll(userFavorites: List<Favorite>)

    @Query("DELETE from favorite WHERE contentId = :contentId")
    fun delete(contentId: Int)

    @Query("DELETE from favorite")
    fun deleteAll()

    @Query("SELECT * from favorite")
    fun getAll(): List<Favorite>

    /**
     * Null when the content is not a favorite.
     */
    @Query("SELECT * from favorite WHERE contentId = :contentId")
    fun getFavForContentId(contentId: Int): Favorite?
}
