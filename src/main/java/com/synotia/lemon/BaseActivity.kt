/*
 * Makes subclassing activities ignore the device's screen size class and font scale, reporting
 * normal size and a font scale of 1.0.
 */
package com.synotia.lemon

import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val config = newBase?.resources?.configuration?.let { Configuration(it) }
        config?.apply {
            // The inverted mask clears only the size bits and keeps the other screenLayout flags
            // before NORMAL is set.
            screenLayout = (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK.inv()) or
                Configuration.SCREENLAYOUT_SIZE_NORMAL
            fontScale = 1.0f
        }
        // This has to run before the activity's resources are first used, which attachBaseContext
        // allows.
        applyOverrideConfiguration(config)
    }
}
