package com.synotia.lemon.seminar

import java.util.Date

// ToDo: Refactor name
fun SeminarDetailFragment.seminarVenueIds(seminarId: Int) =
    seminarVenuesDao.getAllWithSeminarId(seminarId)
        ?.filter {
            // Keep venues that have not started yet; without a context every venue is kept
            context?.run { it.getStartDateWithTime(this) }?.let { it > Date() } ?: true
        }?.map { it.id }
