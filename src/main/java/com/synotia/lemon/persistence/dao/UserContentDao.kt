/*
 * Keeps the customer's per-content records in UserContent. Single rows are saved, read or updated,
 * and the persister's deleteAll followed by insertAll replaces the whole table.
 */
package com.synotia.lemon.persistence.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.synotia.lemon.persistence.UserContent

@Dao
interface UserContentDao {
    /**
     * Overwrites a row with the same key and returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUserContent(userContent: UserContent): Long

    /**
     * Emits an empty list when the id is unknown.
     */
    @Query("select * from UserContent where id=(:id)")
    fun getUserContent(id: Int): LiveData<List<UserContent>>

    /**
     * Returns at most one row, unordered among several for the asset; null if there is none.
     */
    @Query("select * from UserContent where contentId = :assetId limit 1")
    fun getForAsset(assetId: Int): UserContent?

    @Query("select * from UserContent")
    fun getAll(): List<UserContent>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userContent: UserContent)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(userContents: List<UserContent>)

    /**
     * Matches by primary key; if no row has that key, nothing changes.
     */
    @Update
    fun update(userContent: UserContent)

    @Query("delete from UserContent")
    fun deleteAll()
}
