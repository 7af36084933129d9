/*
 * Looks up a venue's seminar, querying id -1 when the venue is missing.
 */
package com.synotia.lemon.seminar

fun SeminarDetailFragment.seminarForBookButton(seminarVenueId: Int) =
    seminarsDao.get(seminarVenuesDao.get(seminarVenueId)?.seminarId ?: -1)
