// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), written from the app's
// callers in src/main/java only (di/CookieJarDefinition.kt, di/AppLevelModule.2.kt). Not the
// library's code.

package com.franmontiel.persistentcookiejar.persistence

import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.cache.cookieKey
import okhttp3.Cookie
import org.json.JSONObject

/** Where cookies are kept between runs. */
interface CookiePersistor {
    fun loadAll(): List<Cookie>
    fun saveAll(cookies: Collection<Cookie>)
    fun removeAll(cookies: Collection<Cookie>)
    fun clear()
}

/** Keeps each cookie as JSON in [prefs], under its name, domain and path. */
class SharedPrefsCookiePersistor(private val prefs: SharedPreferences) : CookiePersistor {

    /**
     * Each value is read as this stub's JSON, not as the library's serialized cookie, and an entry
     * that fails to parse throws here, whereas the library's persistor skips cookies it cannot
     * decode.
     */
    override fun loadAll() = prefs.all.values.map { decode(it as String) }

    override fun saveAll(cookies: Collection<Cookie>) {
        prefs.edit().apply { cookies.forEach { putString(cookieKey(it), encode(it)) } }.apply()
    }

    override fun removeAll(cookies: Collection<Cookie>) {
        if (cookies.isEmpty()) return
        prefs.edit().apply { cookies.forEach { remove(cookieKey(it)) } }.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    private fun encode(cookie: Cookie) = JSONObject()
        .put("name", cookie.name()).put("value", cookie.value()).put("expiresAt", cookie.expiresAt())
        .put("domain", cookie.domain()).put("path", cookie.path()).put("secure", cookie.secure())
        .put("httpOnly", cookie.httpOnly()).put("hostOnly", cookie.hostOnly())
        .toString()

    private fun decode(json: String): Cookie {
        val entry = JSONObject(json)
        val domain = entry.getString("domain")
        return Cookie.Builder().name(entry.getString("name")).value(entry.getString("value"))
            .expiresAt(entry.getLong("expiresAt")).path(entry.getString("path"))
            .apply {
                if (entry.getBoolean("hostOnly")) hostOnlyDomain(domain) else domain(domain)
                if (entry.getBoolean("secure")) secure()
                if (entry.getBoolean("httpOnly")) httpOnly()
            }.build()
    }
}
