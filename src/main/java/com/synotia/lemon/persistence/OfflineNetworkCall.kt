/*
 * Room entity for the offline_network_call table, describing a call by method name, with an
 * optional asset id and optional string, double or int parameters.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_network_call")
data class OfflineNetworkCall(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val assetId: Int?,
    val method: String,
    val parameters: String? = null,
    val doubleParameter: Double? = null,
    val intParameter: Int? = null
)
