package com.synotia.lemon.seminar

import com.synotia.lemon.seminar.filter.SelectSeminarVenueView

/**
 * Returns a SelectSeminarVenueView backed by the customer seminars DAO
 */
internal suspend fun SeminarDetailFragment.selectSeminarVenueView(): SelectSeminarVenueView {
    // requireContext throws if the fragment is not attached.
    return SelectSeminarVenueView(requireContext(), customerSeminarsDao)
}
