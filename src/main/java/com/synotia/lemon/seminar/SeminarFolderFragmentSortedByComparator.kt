/*
 * Orders seminar entries by when their earliest venue starts, earliest first; each side's key is
 * found the same way and then compared with compareValues.
 */
package com.synotia.lemon.seminar

import java.util.Comparator
import java.util.Date
import kotlin.collections.sortedWith
import kotlin.comparisons.compareValues

/**
 * Both arguments are cast to SeminarEntry, so T must be that type at runtime.
 */
class SeminarDateComparator<T>(private val fragment: SeminarFolderFragment) : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
            if ((a as SeminarEntry).seminarVenues.isNotEmpty()) {
                // The context is read from the fragment on every compare and is null while the
                // fragment is not attached.
                val context = fragment.context
                // Sorting the venues ascending and taking the first yields the earliest one:
                // venues starting on the 5th and the 2nd give the 2nd.
                a.seminarVenues.sortedWith(SortedByVenueStartComparator1(context))
                        .first().let { venue ->
                            if (context != null) {
                                getStartDateWithTime(venue, context)
                            } else {
                                venue.startDate
                            }
                        }
            } else {
                // An entry without venues is keyed by the current time, so it falls between
                // entries that start in the past and those that start in the future.
                Date()
            },
            if ((b as SeminarEntry).seminarVenues.isNotEmpty()) {
                val context = fragment.context
                b.seminarVenues.sortedWith(SortedByVenueStartComparator2(context))
                        .first().let { venue ->
                            if (context != null) {
                                getStartDateWithTime(venue, context)
                            } else {
                                venue.startDate
                            }
                        }
            } else {
                Date()
            }
            )
}
