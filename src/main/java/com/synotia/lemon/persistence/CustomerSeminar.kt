package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The customer's mark or booking of one seminar venue; state 1 marked, 2 booked, 3 on the waiting
 * list, 4 finished.
 */
@Entity(tableName = "customer_seminars")
data class CustomerSeminar(
    @PrimaryKey val id: Int,
    val customerId: Int,
    val seminarVenueId: Int,
    val state: Int,
    val approved: Int,
    val calendarUid: String?,
    val waitingNr: Int?,
    val createdDate: Date,
    val modifiedDate: Date?
)
