/*
 * Decides whether the device counts as a tablet: the system screen size class must be large or
 * bigger, and when mmFunctionActivity is set the display must also have an aspect ratio under 1.8.
 */
package com.synotia.lemon.util

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics

var mmFunctionActivity : Activity? = null

fun isTablet(): Boolean {
    val xlarge = (Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= 3

    mmFunctionActivity?.let {
        val metrics = DisplayMetrics()
        it.windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels

        val screenRatio: Double = Math.max(height, width).toDouble() / Math.min(height, width)

        return xlarge && screenRatio < 1.8
    } ?: return xlarge
}
