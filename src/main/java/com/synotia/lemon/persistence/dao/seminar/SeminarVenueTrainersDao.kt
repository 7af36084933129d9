/*
 * Links trainers to seminar venues in the `webservice.SeminarVenueTrainer` table. The table name
 * contains a dot, so the queries quote it in backticks.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.SeminarVenueTrainer

@Dao
interface SeminarVenueTrainersDao {
    /**
     * Returns an empty list for a venue without trainers.
     */
    @Query("SELECT * FROM `webservice.SeminarVenueTrainer` WHERE seminarVenueId = :seminarVenueId")
    fun getAll(seminarVenueId: Int): List<SeminarVenueTrainer>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seminarVenueTrainers: List<SeminarVenueTrainer>)

    @Query("DELETE FROM `webservice.SeminarVenueTrainer`")
    fun deleteAll()
}
