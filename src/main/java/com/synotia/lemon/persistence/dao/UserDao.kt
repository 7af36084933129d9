/*
 * Room access to User rows: inserts that keep or replace existing ones, plus lookups by id and
 * full lists, live or read once.
 */
package com.synotia.lemon.persistence.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.User

@Dao
interface UserDao {

    /**
     * A clash keeps the stored row and returns -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveUser(user: User): Long

    @Query("select * from User where id=(:id)")
    fun getUser(id: Int): LiveData<List<User>>

    @Query("select * from User")
    fun getUsers(): LiveData<List<User>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(users: List<User>)

    @Query("select * from User")
    fun getAll(): List<User>
}
