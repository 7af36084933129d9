/*
 * Refreshes the detail screen for one seminar venue. It disables three buttons, then loads the
 * venue, the waiting position and the free spots one after another on the IO dispatcher, and
 * writes them to text views. After that it updates the trainers, the description and the buttons.
 * If the venue does not load, the function returns early and the buttons stay disabled.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import android.widget.TextView
import com.synotia.lemon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun SeminarDetailFragment.refreshSeminarVenueInfo(seminarVenueId: Int) {
    view?.findViewById<Button>(R.id.seminar_mark)?.isEnabled = false
    view?.findViewById<Button>(R.id.seminar_book)?.isEnabled = false
    view?.findViewById<Button>(R.id.seminar_trainer_question)?.isEnabled = false

    val seminarVenue = withContext(Dispatchers.IO) { loadSeminarVenue(seminarVenueId) } ?: return
    val waitingPosition = withContext(Dispatchers.IO) { loadWaitingPosition(seminarVenueId) }
    val availableParticipants = withContext(Dispatchers.IO) { loadFreeSpots(seminarVenueId) }

    // A null count shows as a dash.
    view?.findViewById<TextView>(R.id.seminar_available_participants)?.text = availableParticipants?.toString() ?: "-"
    view?.findViewById<TextView>(R.id.seminar_waiting_list)?.text = waitingPosition?.toString() ?: "-"

    updateTrainers(seminarVenueId)

    // Any exception here, such as a parse failure or requireContext on a detached fragment, leaves
    // the description as it was.
    try {
        val venue = withContext(Dispatchers.IO) { loadVenue(seminarVenue) }
        val format = SimpleDateFormat(context?.getString(R.string.seminar_time_format).toString(), Locale.ROOT)
        val beginTime = format.parse(seminarVenue.startTime) ?: Date()
        val endTime = format.parse(seminarVenue.endTime) ?: Date()
        val dateFormat = SimpleDateFormat(context?.getString(R.string.seminar_date_format).toString(), Locale.ROOT)
        val timeFormat = SimpleDateFormat("HH:mm", Locale.ROOT)
        val beginDate = dateFormat.format(seminarVenue.getStartDateWithTime(requireContext())) + " " + timeFormat.format(beginTime)
        // On a single-day venue the end shows only its time, as in "... 09:00 - 17:00", instead of
        // repeating the date.
        val endDate = if (seminarVenue.startDate == seminarVenue.endDate) {
            timeFormat.format(endTime)
        } else {
            dateFormat.format(seminarVenue.getEndDateWithTime(requireContext())) + " " + timeFormat.format(endTime)
        }
        // A null venue means an online seminar, whose label comes from a string resource.
        val venueName = if (venue != null) {
            "${venue.city} - ${venue.name}"
        } else {
            context?.getString(R.string.seminar_online)
        }
        val description = "$beginDate - $endDate, $venueName${getSeminarVenueStatusText(seminarVenueId)}"
        view?.findViewById<TextView>(R.id.seminar_venue_description)?.text = description
    } catch (e: Exception) {
        // ignore
    }

    updateBookButton(seminarVenueId)
    updateMarkButton(seminarVenueId)
    updateWebinarButton(seminarVenue)

    // The question button is re-enabled last, after the other buttons have been updated.
    view?.findViewById<Button>(R.id.seminar_trainer_question)?.apply {
        isEnabled = true
        setOnClickListener(SeminarVenueQuestionClickListener(this@refreshSeminarVenueInfo, seminarVenueId))
    }
}
