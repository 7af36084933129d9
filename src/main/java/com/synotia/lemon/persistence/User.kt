/*
 * Room table of users keyed by a caller-supplied id; every other field may be null, and avatarUrl
 * is stored in the avatorUrl column.
 */
package com.synotia.lemon.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class User(@PrimaryKey @ColumnInfo(name = "id") val id: Int, @ColumnInfo(name = "firstName") val firstName: String?, @ColumnInfo(name = "lastName") val lastName: String?, @ColumnInfo(name = "email") val email: String?, @ColumnInfo(name = "avatorUrl") val avatarUrl: String?)
