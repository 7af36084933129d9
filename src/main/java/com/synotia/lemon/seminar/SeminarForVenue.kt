package com.synotia.lemon.seminar

// ToDo: Refactor name
fun SeminarDetailFragment.seminarForVenue(seminarVenueId: Int) =
    seminarsDao.get(seminarVenuesDao.get(seminarVenueId)?.seminarId ?: -1)
