/*
 * Loads the backend system user name and base URL from string resources once, at construction, and
 * refuses to build if either is blank.
 */
package com.synotia.lemon.config

import android.content.Context

import com.synotia.lemon.R

class BackendConfig(context: Context) {
    val systemUserName: String
    val baseUrl: String

    init {
        systemUserName = loadAndValidate(context, R.string.networkSystemUserName)
        baseUrl = loadAndValidate(context, R.string.baseUrl)
    }

    companion object {
        private fun loadAndValidate(context: Context, resId: Int): String {
            val string = context.getString(resId)
            // Whitespace-only values count as blank too.
            if (string.isBlank())
                throw IllegalStateException("Incomplete network config")
            return string
        }
    }
}
