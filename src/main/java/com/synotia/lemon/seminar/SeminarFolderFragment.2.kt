package com.synotia.lemon.seminar

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.persistence.SeminarVenue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val TEXT_VENUE_ONLINE = "Online"

fun SeminarVenue.getStartDateWithTime(context: Context) = getDateWithTime(context, startDate, startTime)

fun SeminarVenue.getEndDateWithTime(context: Context) = getDateWithTime(context, endDate, endTime)

/**
 * Combines a day with a time-of-day string. The parsed time is an instant on 1 Jan 1970, so its
 * millis act as an offset into the day. Yields the current time if parsing gives null.
 */
fun getDateWithTime(context: Context, date: Date, time: String): Date {
    val localSDF = SimpleDateFormat(context.getString(R.string.seminar_time_format), Locale.ROOT)
    val parsedTime = localSDF.parse(time)

    return parsedTime?.let {
        // Offsets are in minutes, east negative. Example: summer date -120, 1970 time -60 gives -1
        // h, so one hour is added back and the wall-clock time holds.
        val timeDifferenceInHours = date.timezoneOffset / 60 - it.timezoneOffset / 60

        val milliseconds = timeDifferenceInHours * 1000 * 60 * 60
        val offsetInMilliseconds = it.time - milliseconds

        return@let Date(date.time + offsetInMilliseconds)
    } ?: Date()
}

const val KEY_SEMINAR_FOLDER_ID = "KEY_SEMINAR_FOLDER_ID"
const val KEY_SEMINAR_TYPE = "KEY_SEMINAR_TYPE"

const val SEMINAR_TYPE_FOLDER = "SEMINAR_TYPE_FOLDER"
const val SEMINAR_TYPE_MARKED = "SEMINAR_TYPE_MARKED"
const val SEMINAR_TYPE_BOOKED = "SEMINAR_TYPE_BOOKED"
const val SEMINAR_TYPE_FINISHED = "SEMINAR_TYPE_FINISHED"
