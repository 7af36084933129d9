/*
 * Runs a search through the search DAO on the IO dispatcher and hands back a pending cursor for
 * the caller to await.
 */
package com.synotia.lemon.search

import android.database.Cursor
import com.synotia.lemon.persistence.dao.SearchDao
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class FullSearchDatabase(private val searchDao: SearchDao) {

    fun findAsync(query: String): Deferred<Cursor>? {
        // A blank query returns null instead of a Deferred, so callers must treat null as no
        // search started.
        if (query.isBlank()) return null

        return GlobalScope.async(Dispatchers.IO) {
            // The term is wrapped in % wildcards for a pattern match, e.g. "lem" becomes "%lem%".
            searchDao.search("%$query%")
        }
    }
}
