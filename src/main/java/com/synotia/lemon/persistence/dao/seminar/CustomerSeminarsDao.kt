/*
 * Stores the customer's seminar entries and reads them grouped by state. Inserts overwrite rows
 * with the same id, and rows are deleted one at a time by id or all at once.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.CustomerSeminar

/**
 * States: 1 marked, 2 booked, 3 on the waiting list, 4 finished.
 */
@Dao
interface CustomerSeminarsDao {
    @Query("SELECT * FROM customer_seminars")
    fun getAll(): List<CustomerSeminar>

    /**
     * Waiting-list entries count as booked here, so rows in both state 2 and state 3 come back.
     */
    @Query("SELECT * FROM customer_seminars WHERE state IN (2, 3)")
    fun getAllBooked(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminars WHERE state = 1")
    fun getAllMarked(): List<CustomerSeminar>

    @Query("SELECT * FROM customer_seminars WHERE state = 4")
    fun getAllFinished(): List<CustomerSeminar>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(customerSeminar: CustomerSeminar)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(customerSeminars: List<CustomerSeminar>)

    /**
     * Deleting an unknown id changes nothing.
     */
    @Query("DELETE FROM customer_seminars WHERE id = :id")
    fun delete(id: Int)

    @Query("DELETE FROM customer_seminars")
    fun deleteAll()
}
