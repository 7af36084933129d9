/*
 * Sorts SeminarVenue values latest start first, keyed by getStartDateWithTime if a context exists
 * and by startDate otherwise.
 */
package com.synotia.lemon.seminar

import android.content.Context
import com.synotia.lemon.persistence.SeminarVenue
import java.util.Comparator
import kotlin.comparisons.compareValues

class SortedByDescendingVenueStartComparator2<T>(private val context: Context?) : Comparator<T> {
    /**
     * Swapping a and b in compareValues is what makes the order descending.
     */
    override fun compare(a: T, b: T): Int = compareValues(
            if (context != null) getStartDateWithTime(b as SeminarVenue, context) else (b as SeminarVenue).startDate,
            if (context != null) getStartDateWithTime(a as SeminarVenue, context) else (a as SeminarVenue).startDate
            )
}
