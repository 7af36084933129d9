/*
 * Reads seminar venues one at a time by id or all venues of one seminar. insertAll overwrites by
 * key, and deleteAll empties the table.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarVenue

@Dao
interface SeminarVenuesDao {
    /**
     * Backticks are needed because the table name contains a dot.
     */
    @Query("SELECT * FROM `webservice.SeminarVenue` WHERE id = :id")
    fun get(id: Int): SeminarVenue?

    @Query("SELECT * FROM `webservice.SeminarVenue` WHERE seminarId = :seminarId")
    fun getAllWithSeminarId(seminarId: Int): List<SeminarVenue>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seminarVenues: List<SeminarVenue>)

    @Query("DELETE FROM `webservice.SeminarVenue`")
    fun deleteAll()
}
