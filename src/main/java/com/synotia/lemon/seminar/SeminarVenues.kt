/*
 * Picks the venues of one seminar according to the fragment's seminarType, then orders them by
 * start date and time. The folder type lists only venues starting after now. The booked, finished
 * and marked types map customer seminars to their venues. Any other type yields an empty list.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.persistence.SeminarVenue

import java.util.Date

suspend fun SeminarFolderFragment.loadSeminarVenues(seminarId: Int?): List<SeminarVenue> {

    val filteredSeminarVenues = when(seminarType) {

        "SEMINAR_TYPE_FOLDER" -> {

            // seminarId must be non-null on this path, or the !! throws.
            seminarVenuesDao
                .getAllWithSeminarId(seminarId!!)
                // - filter out seminars that have already started
                .filter {

                    // Without a context the venue is kept rather than dropped.
                    context?.let { safeContext ->

                        // - return true - if the start date of the event is in the future compared to now
                        getStartDateWithTime(
                            it,
                            safeContext
                        ) > Date()
                    } ?: run {

                        // - TODO - something is really wrong if we end up here
                        true
                    }
                }
        }

        "SEMINAR_TYPE_BOOKED" -> {

            // Keeps customer seminars whose venue has a matching seminarId and a canceled flag
            // other than 1, then looks up each venue again to return it.
            customerSeminarsDao.getAllBooked().filter { customerSeminar ->

                seminarVenuesDao.get(customerSeminar.seminarVenueId)?.seminarId == seminarId &&

                        seminarVenuesDao.get(customerSeminar.seminarVenueId)?.canceled != 1

            }.map { seminarVenuesDao.get(it.seminarVenueId)!! }
        }

        "SEMINAR_TYPE_FINISHED" -> {

            customerSeminarsDao.getAllFinished().filter { customerSeminar ->

                seminarVenuesDao.get(customerSeminar.seminarVenueId)?.seminarId == seminarId

            }.map { seminarVenuesDao.get(it.seminarVenueId)!! }
        }

        "SEMINAR_TYPE_MARKED" -> {

            customerSeminarsDao.getAllMarked().filter { customerSeminar ->

                seminarVenuesDao.get(customerSeminar.seminarVenueId)?.seminarId == seminarId

            }.map { seminarVenuesDao.get(it.seminarVenueId)!! }
        }

        else -> {

            listOf()
        }

    }.toList()

    // Venues are sorted by start date and time; without a context, each key is the current time.
    return filteredSeminarVenues.sortedBy {

        context?.let { safeContext ->

            getStartDateWithTime(
                it,
                safeContext
            )
        } ?: run {

            Date()
        }
    }
}
