package com.synotia.lemon.download

import android.content.SharedPreferences
import com.synotia.lemon.persistence.Asset
import java.util.Date

class LemonContentManager(private val sharedPreferences: SharedPreferences) {

    fun saveDownload(content: Asset) {
        // Content that was never modified falls back to its creation date.
        val lastModifiedAt = content.lastModifiedDate ?: content.createdDate

        sharedPreferences.edit().putString(getFilenameKey(content.id), content.contentFileName).apply()
        // Written with toString and read back by getLastModifiedDate through Date.parse, so both
        // sides must keep the same format.
        sharedPreferences.edit().putString(getModifiedDateKey(content.id), lastModifiedAt.toString()).apply()
    }

    fun getDownloadedFileName(contentId: Int): String? {
        return sharedPreferences.getString(getFilenameKey(contentId), null)
    }

    fun getLastModifiedDate(contentId: Int): Date? {
        return sharedPreferences.getString(getModifiedDateKey(contentId), null)?.let { dateAsString ->
            Date(Date.parse(dateAsString))
        }
    }

    /**
     * Keys are per content id. For example, id 7 gives KEY_CONTENT_FILENAME_7.
     */
    private fun getFilenameKey(contentId: Int): String {
        return "KEY_CONTENT_FILENAME_$contentId"
    }

    private fun getModifiedDateKey(contentId: Int): String {
        return "KEY_CONTENT_MODIFIED_DATE_$contentId"
    }
}
