package com.synotia.lemon.persistence

/**
 * Empties every table of the local database, e.g. when the user's data is removed on logout.
 */
class DbCleaner(private val database: LemonDatabase) {

    fun clearAll() = database.clearAllTables()
}
