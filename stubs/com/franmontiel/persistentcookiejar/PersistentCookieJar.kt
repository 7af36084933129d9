// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), written from the app's
// callers in src/main/java only (di/CookieJarDefinition.kt, di/AppLevelModule.2.kt). Not the
// library's code.

package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.CookieCache
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * An OkHttp CookieJar: cookies live in [cache], which starts with what [persistor] holds;
 * persistent cookies (with an expiry) are also kept by [persistor], session cookies are not.
 * Expired cookies are dropped from both when a request looks for cookies.
 */
class PersistentCookieJar(private val cache: CookieCache, private val persistor: CookiePersistor) : CookieJar {

    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        val (persistent, session) = cookies.partition { it.persistent() }
        persistor.saveAll(persistent)
        // A session cookie replaces a stored persistent one of the same name, domain and path.
        persistor.removeAll(session)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val expired = ArrayList<Cookie>()
        val matching = ArrayList<Cookie>()
        val cookies = cache.iterator()
        while (cookies.hasNext()) {
            val cookie = cookies.next()
            if (cookie.expiresAt() < now) {
                expired += cookie
                cookies.remove()
            } else if (cookie.matches(url)) {
                matching += cookie
            }
        }
        persistor.removeAll(expired)
        return matching
    }

    /** Forgets every cookie, in memory and stored. */
    @Synchronized
    fun clear() {
        cache.clear()
        persistor.clear()
    }
}
