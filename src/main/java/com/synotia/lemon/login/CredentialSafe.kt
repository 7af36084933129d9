package com.synotia.lemon.login

import android.content.Context

/**
 * Keeps the user's password in a private preferences file of its own, apart from the other user data.
 */
class CredentialSafe(context: Context) {
    private val preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    fun store(password: String) = preferences.edit().putString(KEY, password).apply()

    fun load(): String = preferences.getString(KEY, null) ?: ""

    fun clear() = preferences.edit().remove(KEY).apply()

    private companion object {
        const val KEY = "password"
    }
}
