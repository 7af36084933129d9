/*
 * Records in SharedPreferences, per content id, the file name and last-modified date of a
 * downloaded asset, and reads them back. Keys embed the id, so id 42 uses KEY_CONTENT_FILENAME_42
 * and KEY_CONTENT_MODIFIED_DATE_42. Dates are stored as strings and parsed on read.
 */
package com.synotia.lemon.download

import android.content.SharedPreferences
import com.synotia.lemon.persistence.Asset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class LemonContentManager(private val sharedPreferences: SharedPreferences) {

    fun saveDownload(content: Asset) {
        // Content without a modification date is recorded with its creation date.
        val lastModifiedAt = content.lastModifiedDate ?: content.createdDate

        // Each value uses its own edit and asynchronous apply.
        sharedPreferences.edit().putString(getFilenameKey(content.id), content.contentFileName).apply()
        // Written in the toString layout with a UTC zone and read back by getLastModifiedDate in the
        // same layout, so both sides must keep the same format.
        sharedPreferences.edit().putString(getModifiedDateKey(content.id), dateFormat().format(lastModifiedAt)).apply()
    }

    fun getDownloadedFileName(contentId: Int): String? {
        return sharedPreferences.getString(getFilenameKey(contentId), null)
    }

    fun getLastModifiedDate(contentId: Int): Date? {
        // Returns null when nothing was saved for the id; a stored string that does not match the
        // format makes parse throw.
        return sharedPreferences.getString(getModifiedDateKey(contentId), null)?.let { dateAsString ->
            dateFormat().parse(dateAsString)
        }
    }

    /**
     * A new formatter per call, since SimpleDateFormat keeps mutable state.
     */
    private fun dateFormat() = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun getFilenameKey(contentId: Int): String {
        return "KEY_CONTENT_FILENAME_$contentId"
    }

    private fun getModifiedDateKey(contentId: Int): String {
        return "KEY_CONTENT_MODIFIED_DATE_$contentId"
    }
}
