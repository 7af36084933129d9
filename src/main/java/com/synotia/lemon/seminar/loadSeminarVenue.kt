/*
 * Reads one seminar venue by its id through the fragment's seminarVenuesDao.
 */
package com.synotia.lemon.seminar

internal suspend fun SeminarDetailFragment.loadSeminarVenue(seminarVenueId : Int) = seminarVenuesDao.get(seminarVenueId)
