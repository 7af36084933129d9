/*
 * Forwards a click to the fragment's seminar selection dialog, passing the seminar id and its
 * venue ids.
 */
package com.synotia.lemon.seminar

import android.view.View

class SeminarChangeDateClickListener(
    private val fragment: SeminarDetailFragment,
    private val seminarId: Int,
    private val seminarVenueIds: List<Int>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.openSelectSeminarDialog(seminarId, seminarVenueIds)
    }
}
