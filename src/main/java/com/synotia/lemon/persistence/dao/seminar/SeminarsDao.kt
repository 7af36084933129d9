/*
 * Room access to the seminars table: insert with overwrite by key, delete one row or all of them,
 * and read by id, by folder or all.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Seminar

@Dao
interface SeminarsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seminars: List<Seminar>)

    @Delete
    fun delete(seminar: Seminar)

    @Query("DELETE from seminars")
    fun deleteAll()

    @Query("SELECT * from seminars WHERE id = :id")
    fun get(id: Int): Seminar?

    @Query("SELECT * from seminars WHERE seminarFolderId = :folderId")
    fun getAllWithFolderId(folderId: Int): List<Seminar>

    @Query("SELECT * from seminars")
    fun getAll(): List<Seminar>
}
