/*
 * Forwards a deep link by starting SplashActivity with the incoming data URI as a string under
 * KEY_DEEP_LINK, or null when absent, then finishes itself.
 */
package com.synotia.lemon.deeplink

import android.content.Intent
import android.os.Bundle
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.splash.SplashActivity

class DeepLinkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val i = Intent(this, SplashActivity::class.java)
        i.putExtra("KEY_DEEP_LINK", this.intent?.data?.toString())
        startActivity(i)
        finish()
    }
}
