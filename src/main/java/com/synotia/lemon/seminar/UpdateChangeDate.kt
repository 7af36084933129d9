/*
 * Loads the seminar's upcoming venue ids off the main thread and, when there are several, enables
 * the change-date button to choose among them.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import com.synotia.lemon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ToDo: Why return a type here?
suspend fun SeminarDetailFragment.refreshChangeDate(seminarId: Int) =
    withContext(Dispatchers.IO) { seminarVenueIds(seminarId) }?.run {
        // With one venue or none, the button is left unchanged and the result is null.
        if (size > 1) {
            view?.findViewById<Button>(R.id.seminar_change_date)?.apply {
                isEnabled = true
                setOnClickListener(SeminarChangeDateClickListener(this@refreshChangeDate, seminarId, this@run))
            }
        } else null
    }
