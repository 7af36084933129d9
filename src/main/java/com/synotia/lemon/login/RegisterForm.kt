/*
 * Sends the user to the configured registration web page, failing at once when no address is set.
 */
package com.synotia.lemon.login

import android.app.Activity

import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.web.createWebViewActivityIntent

/** Opens the configured registration page in a web view. */
class RegisterForm(private val config: ClientConfig) {

    fun openRegistrationPage(activity: Activity) {
        val url = config.registerUrl
        // An empty URL counts as a setup error, not a silent no-op.
        if (url.isEmpty()) throw IllegalStateException("Register URL is not set.")

        activity.startActivity(createWebViewActivityIntent(activity, url))
    }
}
