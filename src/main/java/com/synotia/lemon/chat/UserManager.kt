/*
 * Keeps an in-memory map of locally stored users by id and refreshes it after network lookups.
 * Both lookups fetch customers on the IO dispatcher, turn them into users and return them at once.
 * Storing them and reloading the cache then run in background coroutines, so getUser may not yet
 * see users that were just returned.
 */
package com.synotia.lemon.chat

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.User
import com.synotia.lemon.persistence.dao.UserDao
import com.synotia.lemon.persistence.toUser
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

class UserManager(val userDao: UserDao, val userDataProvider: UserDataProvider, val networkManager: NetworkManager) {

    /**
     * Replaced whole by loadCache, never changed in place; it is empty until the first load ends,
     * so getUser returns null before then.
     */
    private var userCache: Map<Int, User> = mapOf()

    init {
        loadCache()
    }

    fun getUser(userId:Int): User? {
        return userCache.get(userId)
    }


    suspend fun searchForUser(query: String):List<User> {
        Timber.d("----- searching user: $query")
        val usersDeferred = GlobalScope.async(Dispatchers.IO) {
            val customers = networkManager.searchForUser(query)
            val users = customers?.map {
                it.toUser()
            } ?: listOf()
            Timber.d("----- found: $users")
            return@async users
        }
        // A null network result becomes an empty list, which is still stored and returned.
        val users = usersDeferred.await()
        // Not awaited; the reload is started only after insertAll, so it reads the new rows.
        GlobalScope.launch {
            userDao.insertAll(users)
            loadCache()
        }
        return users
    }

    suspend fun getUsersForIds(ids: List<Int>): List<User> {
        Timber.d("----- getting users for: $ids")
        // Same flow as searchForUser, driven by ids instead of a query.
        val usersDeferred = GlobalScope.async(Dispatchers.IO) {
            val customers = networkManager.getUsersForIds(ids)
            val users = customers?.map {
                it.toUser()
            } ?: listOf()
            Timber.d("----- found: $users")
            return@async users
        }
        val users = usersDeferred.await()
        GlobalScope.launch {
            userDao.insertAll(users)
            loadCache()
        }
        return users
    }

    /**
     * Parses the text after the last underscore: "x_42" gives 42; null or no underscore gives -1.
     */
    fun getLemonUserId(userId: String?): Int {
        return userId?.substringAfterLast("_", "-1")?.toInt() ?: -1
    }

    private fun loadCache(){
        GlobalScope.launch(Dispatchers.IO) {
            val users = userDao.getAll()
            Timber.d("----- users: $users")
            // If two stored users share an id, the later one in the list wins.
            userCache = users.associateBy { it.id }
        }
    }
}
