package com.synotia.lemon.seminar

import com.synotia.lemon.seminar.filter.SelectSeminarVenueView

/**
 * Returns a SelectSeminarVenueView backed by the customer seminars DAO
 */
private suspend fun SeminarDetailFragment.createSelectSeminarVenueView(): SelectSeminarVenueView {
    // requireContext throws if the fragment is not attached.
    return SelectSeminarVenueView(requireContext(), customerSeminarsDao)
}
