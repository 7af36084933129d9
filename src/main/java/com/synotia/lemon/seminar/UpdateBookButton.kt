/*
 * Configures the book button from the venue's state. It sets whether the button is enabled, picks
 * the feedback, cancel or book label, and installs a listener that carries a BookButtonState
 * snapshot. Returns the button, or null when the view or button is absent.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.persistence.Seminar

// ToDo: Why return a type here?
fun SeminarDetailFragment.updateBookButtonView(
    seminarVenueIsDeclined: Boolean,
    seminarVenueIsFinished: Boolean,
    seminar: Seminar?,
    seminarVenueIsBooked: Boolean,
    seminarVenueId: Int
) = view?.findViewById<Button>(R.id.seminar_book)?.apply {
    // A finished venue stays clickable only if there is feedback to give
    isEnabled = if (seminarVenueIsDeclined || seminarVenueIsFinished) {
        // Example: a declined venue that is not finished is disabled, while a finished venue with
        // only a feedback material id is enabled.
        if (seminarVenueIsFinished) {
            seminar?.feedbackFormUrl != null || (seminar?.feedbackFormMaterialId != null)
        } else false
    } else true

    setText(
        when {
            // Finished is checked before booked, so a booked and finished venue shows the feedback
            // label.
            seminarVenueIsFinished -> R.string.seminar_detail_button_feedback
            seminarVenueIsBooked -> R.string.seminar_detail_button_cancel
            else -> R.string.seminar_detail_button_book
        }
    )
    setOnClickListener(
        BookButtonClickListener(
            this,
            BookButtonState(this@updateBookButtonView, seminar, seminarVenueId, seminarVenueIsBooked, seminarVenueIsFinished)
        )
    )
}
