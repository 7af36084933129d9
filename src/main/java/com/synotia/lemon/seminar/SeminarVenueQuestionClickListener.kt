/*
 * Click listener that opens the fragment's question dialog for the seminar venue id it was
 * constructed with.
 */
package com.synotia.lemon.seminar

import android.view.View

internal class SeminarVenueQuestionClickListener(private val fragment : SeminarDetailFragment, private val seminarVenueId : Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.openQuestionDialog(seminarVenueId)

    }

}
