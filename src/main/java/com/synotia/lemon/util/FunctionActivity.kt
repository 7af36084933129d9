package com.synotia.lemon.util

import android.app.Activity

/**
 * Remembers [activity] as the one isTablet measures; callable as setMmFunctionActivity(activity)
 * and as activity.setMmFunctionActivity(). A file of its own, apart from the JVM setter of
 * mmFunctionActivity in Functions.kt; the two forms differ in their JVM names.
 */
fun Activity.setMmFunctionActivity() {
    mmFunctionActivity = this
}

@JvmName("setMmFunctionActivityOf")
fun setMmFunctionActivity(activity: Activity) = activity.setMmFunctionActivity()
