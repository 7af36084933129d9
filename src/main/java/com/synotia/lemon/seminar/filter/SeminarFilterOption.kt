/*
 * Pairs an optional location with an optional date for filtering seminars. formattedDate renders
 * the date through a resource pattern in Locale.ROOT, or returns an empty string when there is no
 * date.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context

import com.synotia.lemon.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SeminarFilterOption(
    val location: String? = null,
    val date: Date? = null
) {
    fun formattedDate(context: Context) = if(date != null)
         context.getString(R.string.seminar_filter_option_from, SimpleDateFormat(context.getString(R.string.seminar_date_format), Locale.ROOT).format(date))
            else ""
}
