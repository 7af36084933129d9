package com.synotia.lemon.user

import android.content.SharedPreferences
import java.util.UUID

/**
 * This installation's id, sent as UDID: made once, then kept in SharedPreferences.
 */
class DeviceUUIDManager(private val sharedPreferences: SharedPreferences) {
    fun getUUID(): String =
        sharedPreferences.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            sharedPreferences.edit().putString(KEY, it).apply()
        }

    private companion object {
        const val KEY = "device_uuid"
    }
}
