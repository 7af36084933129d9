package com.synotia.lemon.login

import android.content.res.Resources

/**
 * The screen's size in pixels, width by height, as the login sends it inside "platform".
 */
fun getDeviceRatioString(): String =
    Resources.getSystem().displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
