/*
 * Turns a chat message timestamp into a Spanned label made of a day part and a time part. The day
 * part is a localized "today" or "yesterday" string, or otherwise the date formatted with the day
 * pattern. Both parts are placed into the chat_datestr_format resource string and parsed as HTML.
 * Both patterns come from string resources and are read once, when the object is constructed.
 */
package com.synotia.lemon.chat

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.SpannedString

import com.synotia.lemon.R

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class DateFormatter(private val context: Context) {

    /**
     * An invalid pattern in these resources makes the constructor throw IllegalArgumentException.
     */
    private val simpleDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.chat_date_formatter))
    private val dayFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern(context.getString(R.string.chat_day_formatter))

    fun getSimpleDateFormatter() = simpleDateFormatter
    fun getDayFormatter() = dayFormatter

    fun format(date: LocalDateTime?): Spanned {
        return if (date != null) {
            val now = LocalDateTime.now()
            // Counts as today only when both the day of year and the year match the current clock,
            // so the same day of a different year does not match.
            val isToday = now.dayOfYear == date.dayOfYear && now.year == date.year
            // Compares calendar dates rather than a 24-hour window. A message from any time on the
            // previous calendar day, even a minute before midnight, counts as yesterday.
            val isYesterday = now.toLocalDate() == date.toLocalDate().plusDays(1)
            // This format string must accept two %s arguments: the day label first and the
            // formatted time second.
            val dateFormat = context.getString(R.string.chat_datestr_format)
            if (isToday) {
                val todayStr = context.getString(R.string.chat_today)
                Html.fromHtml(String.format(dateFormat, todayStr, date.format(simpleDateFormatter)))
            }  else if (isYesterday) {
                val yesterdayStr = context.getString(R.string.chat_yesterday)
                Html.fromHtml(String.format(dateFormat, yesterdayStr, date.format(simpleDateFormatter)))
            } else {
                Html.fromHtml(String.format(dateFormat, date.format(dayFormatter), date.format(simpleDateFormatter)))
            }
        } else {
            // A null date gives the fixed placeholder instead of an HTML-formatted label.
            SpannedString("--:--")
        }
    }
}
