package com.synotia.lemon.persistence

import java.util.Calendar

/**
 * True when validUntil is fewer than warningDays whole days from midnight today, before or after.
 */
fun Certificate.validLessThanDays(warningDays: Int): Boolean {
    val diff = Calendar.getInstance().also { it.time = this.validUntil }
    val today = Calendar.getInstance().also {
        it.set(Calendar.HOUR_OF_DAY, 0)
        it.clear(Calendar.MINUTE)
        it.clear(Calendar.SECOND)
    }
    // For example, 36 hours apart is 129,600,000 ms, which truncates to 1 day.
    val millisecondsDifference: Long = Math.abs(today.timeInMillis - diff.timeInMillis).toLong()
    val hours = millisecondsDifference / 1000
    val minutes = hours / 60
    val seconds = minutes / 60
    val days = seconds / 24
    return days < warningDays
}
