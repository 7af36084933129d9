/*
 * Stores network calls: insert adds one, getAll returns them ordered by id, and delete removes the
 * one row matching the given entry's primary key.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.synotia.lemon.persistence.OfflineNetworkCall

@Dao
interface OfflineNetworkCallDao {
    @Insert
    fun insert(offlineNetworkCall: OfflineNetworkCall)

    @Query("SELECT * FROM offline_network_call ORDER BY id")
    fun getAll(): List<OfflineNetworkCall>

    @Delete
    fun delete(offlineNetworkCall: OfflineNetworkCall)
}
