/*
 * Looks up the venue a seminar venue points to, using its venueId.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.SeminarVenue

internal suspend fun SeminarDetailFragment.loadVenue(seminarVenue : SeminarVenue) =  venueDao.get(seminarVenue.venueId)
