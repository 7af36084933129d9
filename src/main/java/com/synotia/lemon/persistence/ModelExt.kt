/*
 * Tests whether a Certificate's validUntil lies within warningDays of today, whether that date is
 * before or after today.
 */
package com.synotia.lemon.persistence

import java.util.Calendar

fun Certificate.validLessThanDays(warningDays: Int): Boolean {
    val diff = Calendar.getInstance().also { it.time = this.validUntil }
    val today = Calendar.getInstance().also {
        it.set(Calendar.HOUR_OF_DAY, 0)
        it.clear(Calendar.MINUTE)
        it.clear(Calendar.SECOND)
    }
    // Absolute gap in milliseconds, cut down to whole days: 36 hours gives 1, so with warningDays
    // 2 the result is true.
    val millisecondsDifference: Long = Math.abs(today.timeInMillis - diff.timeInMillis)
    val seconds = millisecondsDifference / 1000
    val minutes = seconds / 60
    val hours = minutes / 60
    val days = hours / 24
    return days < warningDays
}
