// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), written from the app's
// callers in src/main/java only (di/CookieJarDefinition.kt, di/AppLevelModule.2.kt). Not the
// library's code.

package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

/** Cookies in memory; iterating allows removal. */
interface CookieCache : MutableIterable<Cookie> {
    /** Adds [cookies], each replacing one of the same name, domain and path. */
    fun addAll(cookies: Collection<Cookie>)
    fun clear()
}

/** A CookieCache holding one cookie per name, domain and path. */
class SetCookieCache : CookieCache {
    private val cookies = LinkedHashMap<String, Cookie>()

    override fun addAll(cookies: Collection<Cookie>) {
        cookies.forEach { this.cookies[cookieKey(it)] = it }
    }

    override fun clear() = cookies.clear()

    override fun iterator() = cookies.values.iterator()
}

/** What makes two cookies the same cookie: name, domain and path. */
internal fun cookieKey(cookie: Cookie) = "${cookie.name()}|${cookie.domain()}|${cookie.path()}"
