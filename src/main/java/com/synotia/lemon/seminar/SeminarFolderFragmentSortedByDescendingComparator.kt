/*
 * Orders seminar entries newest first by the latest start among each entry's venues; passing b's
 * key first to compareValues reverses the natural order of dates.
 */
package com.synotia.lemon.seminar

import java.util.Comparator
import java.util.Date
import kotlin.collections.sortedWith
import kotlin.comparisons.compareValues

/**
 * Both arguments are cast to SeminarEntry, so T must be that type at runtime.
 */
class SeminarDateDescendingComparator<T>(private val fragment: SeminarFolderFragment) : Comparator<T> {
    // Descending: the second entry's date is compared against the first one's
    override fun compare(a: T, b: T): Int = compareValues(
            if ((b as SeminarEntry).seminarVenues.isNotEmpty()) {
                val context = fragment.context
                // Sorting the venues descending and taking the first picks the latest start:
                // venues on the 4th and the 9th give the 9th.
                b.seminarVenues.sortedWith(SortedByDescendingVenueStartComparator1(context))
                        .first().let { venue ->
                            if (context != null) {
                                // Without a fragment context, the plain startDate is used instead
                                // of getStartDateWithTime.
                                getStartDateWithTime(venue, context)
                            } else {
                                venue.startDate
                            }
                        }
            } else {
                // An entry with no venues compares as the current moment.
                Date()
            },
            if ((a as SeminarEntry).seminarVenues.isNotEmpty()) {
                val context = fragment.context
                a.seminarVenues.sortedWith(SortedByDescendingVenueStartComparator2(context))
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
