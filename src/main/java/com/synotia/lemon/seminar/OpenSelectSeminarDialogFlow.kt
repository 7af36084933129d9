package com.synotia.lemon.seminar

import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.seminar.adapter.SeminarVenueItem
import com.synotia.lemon.seminar.filter.SelectSeminarVenueView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the seminar venues (the given ones, or all of the seminar when none are given),
 * builds the selection view and dialog on the main thread and fills it with the venue items.
 */
suspend fun SeminarDetailFragment.showSelectSeminarDialog(
        seminarVenueIds : List<Number>,
        seminarId : Int,
        finishOnCancel : Boolean
) {
    // With ids given, the venues follow the order of those ids, and `!!` throws if any id has no
    // stored venue.
    val seminarVenues: List<SeminarVenue> = if (seminarVenueIds.isNotEmpty()) seminarVenueIds
            .map {
                seminarVenuesDao.get(it.toInt())!!
            } else {
        seminarVenuesDao.getAllWithSeminarId(seminarId)
    }

    val view: SelectSeminarVenueView = withContext(Dispatchers.Main) {
        this@showSelectSeminarDialog.selectSeminarVenueView()
    }

    // The dialog is built only after the view exists, on the main thread, because it wraps that
    // view.
    val dialog: PopupDialog = withContext(Dispatchers.Main) {
        seminarVenueDialog(view, finishOnCancel)
    }

    // The venue lookups run on the caller's dispatcher, after the dialog exists but before it is
    // filled.
    val seminarVenueItems = seminarVenues.map {seminarVenue ->
        SeminarVenueItem(
                seminarVenue,
                venueDao.get(seminarVenue.venueId)
        )
    }

    withContext(Dispatchers.Main) {
        seminarVenueSelection(
                view,
                seminarVenueItems,
                dialog
        )
    }
}
