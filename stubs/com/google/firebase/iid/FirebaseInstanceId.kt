// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), written from the app's
// callers in src/main/java only (push/PushManager.kt, generic/FirebaseMessageService.kt). Not
// Firebase's code: a real token needs Google's servers, which this app cannot reach here, so the
// token is a random UUID made once. The callers give no Context, so the token lives in this
// process until a FirebaseMessagingService starts and hands over its application context; from
// then on it is kept in the app's preferences file "firebase_iid", and a stored token wins.

package com.google.firebase.iid

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private var prefs: SharedPreferences? = null
    private var current: String? = null

    val token: String
        @Synchronized get() = current ?: UUID.randomUUID().toString().also {
            current = it
            prefs?.edit()?.putString(KEY_TOKEN, it)?.apply()
        }

    /** Keeps the token in [context]'s preferences; true if the token is new for this process or device. */
    @Synchronized
    internal fun attach(context: Context): Boolean {
        val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = preferences
        val stored = preferences.getString(KEY_TOKEN, null)
        if (stored == null) {
            preferences.edit().putString(KEY_TOKEN, token).apply()
            return true
        }
        val changed = current != null && current != stored
        current = stored
        return changed
    }

    companion object {
        private const val PREFS = "firebase_iid"
        private const val KEY_TOKEN = "token"
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance() = instance
    }
}
