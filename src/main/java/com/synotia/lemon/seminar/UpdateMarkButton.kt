/*
 * Configures the mark button. It is disabled once the venue is booked or finished, labelled unmark
 * or mark from the current state, and wired to a listener that toggles that state. Returns the
 * button, or null when the view or button is absent.
 */
package com.synotia.lemon.seminar

import android.widget.Button
import com.synotia.lemon.R

fun SeminarDetailFragment.updateMarkButtonView(
    seminarVenueIsMarked: Boolean,
    seminarVenueIsFinished: Boolean,
    seminarVenueIsBooked: Boolean,
    seminarVenueId: Int
) = view?.findViewById<Button>(R.id.seminar_mark)?.apply {
    isEnabled = !seminarVenueIsBooked && !seminarVenueIsFinished
    setText(
        if (seminarVenueIsMarked) R.string.seminar_detail_button_unmark else R.string.seminar_detail_button_mark
    )
    setOnClickListener(
        MarkButtonClickListener(
            this@updateMarkButtonView,
            seminarVenueIsMarked,
            seminarVenueId
        )
    )
}
