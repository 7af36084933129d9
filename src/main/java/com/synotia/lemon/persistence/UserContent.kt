package com.synotia.lemon.persistence

import androidx.lifecycle.LiveData
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import java.util.Date

@Dao
interface UserContentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUserContent(userContent: UserContent): Long

    /**
     * Emits an empty list when the id is unknown.
     */
    @Query("select * from UserContent where id=(:id)")
    fun getUserContent(id: Int): LiveData<List<UserContent>>
}

@Entity
data class UserContent(@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int, @ColumnInfo(name = "contentId") val contentId: Int?, @ColumnInfo(name = "courseId") val courseId: Int?, @ColumnInfo(name = "progress") val progress: Double?, @ColumnInfo(name = "cookie") val cookie: String?, @ColumnInfo(name = "seenDate") val seenDate: Date?, @ColumnInfo(name = "vote") val vote: Int?, @ColumnInfo(name = "createdDate") val createdDate: Date, @ColumnInfo(name = "localOnly") val localOnly: Boolean)
