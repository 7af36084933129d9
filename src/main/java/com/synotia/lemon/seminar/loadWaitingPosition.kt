/*
 * Asks the fragment's network manager for the waiting position in a seminar venue.
 */
package com.synotia.lemon.seminar

internal suspend fun SeminarDetailFragment.loadWaitingPosition(seminarVenueId : Int) =  networkManager.getWaitingPositionInSeminar(seminarVenueId)
