/*
 * Every property reads or writes SharedPreferences on each access, with nothing held in memory: id
 * as an Int that reads -1 while unset, the other five as nullable strings through the Preference
 * delegate.
 */
package com.synotia.lemon.user

import android.content.SharedPreferences

/**
 * The user's mandant (client company): its logo and certificate background, kept in SharedPreferences.
 */
class MandantDataProvider(private val sharedPreferences: SharedPreferences) {
    var id: Int
        get() = sharedPreferences.getInt("mandant_id", -1)
        set(value) = sharedPreferences.edit().putInt("mandant_id", value).apply()
    var name: String? by Preference("mandant_name")
    var logoUrl: String? by Preference("mandant_logo_url")
    var logoFilename: String? by Preference("mandant_logo_filename")
    var certificateBackgroundUrl: String? by Preference("mandant_certificate_background_url")
    var certificateBackgroundFilename: String? by Preference("mandant_certificate_background_filename")

    /**
     * Each delegate is bound to one key: reading an absent key gives null, writing null through
     * putString removes the key, and apply() saves in the background.
     */
    private inner class Preference(private val key: String) {
        operator fun getValue(thisRef: Any, property: Any): String? = sharedPreferences.getString(key, null)
        operator fun setValue(thisRef: Any, property: Any, value: String?) = sharedPreferences.edit().putString(key, value).apply()
    }
}
