/*
 * Room access to Venue rows: single and bulk inserts that replace rows with the same key, a count,
 * a full delete, and lookups by id either observed as LiveData or read once.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Venue

@Dao
interface VenueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveVenue(venue: Venue): Long

    @Query("select * from Venue where id=(:id)")
    fun getVenue(id: Int): LiveData<List<Venue>>

    @Query("select * from Venue")
    fun getAllVenues() : LiveData<List<Venue>>

    @Query("select COUNT(id) from Venue")
    fun countVenues(): Int

    /**
     * Null when no row has that id.
     */
    @Query("select * from Venue where id = :id")
    fun get(id: Int): Venue?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(venues: List<Venue>)

    @Query("delete from Venue")
    fun deleteAll()
}
