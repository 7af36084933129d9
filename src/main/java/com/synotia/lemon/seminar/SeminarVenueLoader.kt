package com.synotia.lemon.seminar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The id of the seminar the venue belongs to, or null for an unknown venue.
 */
private fun SeminarDetailFragment.seminarIdLookup(seminarVenueId: Int) = seminarVenuesDao.get(seminarVenueId)?.seminarId

/**
 * Loads the seminar information, either by arguments or lookup. Primary goal is to identify which
 * seminar is selected.
 */
internal suspend fun SeminarDetailFragment.loadViewCreatedContent() {
    // A missing list becomes empty, so with no seminar id argument the function returns before any
    // update.
    val seminarVenueIds = arguments?.getIntegerArrayList("KEY_SEMINAR_VENUE_IDS") ?: emptyList()

    // getInt never yields null, so only take the argument when it is actually present
    val seminarId = arguments?.takeIf { it.containsKey("KEY_SEMINAR_ID") }?.getInt("KEY_SEMINAR_ID")
        ?: if (seminarVenueIds.isEmpty()) return
        else withContext(Dispatchers.IO) { seminarIdLookup(seminarVenueIds[0]) } ?: return

    updateChangeDate(seminarId)
    // One venue is shown directly; any other count, including none, opens the selection dialog
    // with finishOnCancel set.
    if (seminarVenueIds.size == 1) {
        updateSeminarVenueInfo(seminarVenueIds[0])
    } else {
        openSelectSeminarDialog(seminarId, seminarVenueIds, true)
    }
    updateSeminarInfo(seminarId)
}
