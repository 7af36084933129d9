/*
 * Asks the fragment's network manager for a seminar venue's free places.
 */
package com.synotia.lemon.seminar

internal suspend fun SeminarDetailFragment.loadFreeSpots(seminarVenueId : Int) = networkManager.getFreePlacesInSeminar(seminarVenueId)
