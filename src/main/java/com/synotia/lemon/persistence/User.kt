package com.synotia.lemon.persistence

import androidx.lifecycle.LiveData
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

@Dao
interface UserDao {

    /**
     * Saving an existing id keeps the stored row unchanged; the returned row id is then -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveUser(user: User): Long

    /**
     * Yields an empty list, not null, when no row matches.
     */
    @Query("select * from User where id=(:id)")
    fun getUser(id: Int): LiveData<List<User>>

    @Query("select * from User")
    fun getUsers(): LiveData<List<User>>
}

@Entity
data class User(@PrimaryKey @ColumnInfo(name = "id") val id: Int, @ColumnInfo(name = "firstName") val firstName: String?, @ColumnInfo(name = "lastName") val lastName: String?, @ColumnInfo(name = "email") val email: String?, @ColumnInfo(name = "avatorUrl") val avatarUrl: String?)
