/*
 * Toggles a venue's marked state on click. On an IO coroutine it asks the network manager to mark
 * or unmark the venue and copies the returned customer-seminar id into the local DAO. It then
 * refreshes the fragment's venue info on the main thread.
 */
package com.synotia.lemon.seminar

import android.view.View
import com.synotia.lemon.persistence.CustomerSeminar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarkButtonClickListener(
    private val fragment: SeminarDetailFragment,
    private val seminarVenueIsMarked: Boolean,
    private val seminarVenueId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        GlobalScope.launch(Dispatchers.IO) {
            if (seminarVenueIsMarked) {
                // Deletes the local row only when both the response and its customerSeminarId are
                // non-null; otherwise local data is left unchanged.
                fragment.networkManager.unmarkSeminar(seminarVenueId)?.customerSeminarId?.let { customerSeminarId ->
                    fragment.customerSeminarsDao.delete(customerSeminarId)
                }
            } else {
                // The inserted row is keyed by the returned id, with state falling back to 0 and
                // both dates set to now.
                fragment.networkManager.markSeminar(seminarVenueId)?.run {
                    customerSeminarId?.let {
                        fragment.customerSeminarsDao.insert(
                            CustomerSeminar(
                                it,
                                0,
                                seminarVenueId,
                                state ?: 0,
                                0,
                                null,
                                null,
                                Date(),
                                Date()
                            )
                        )
                    }
                }
            }
            // Reached whether or not the response was null, so the shown info is re-read after
            // every completed call.
            withContext(Dispatchers.Main) { fragment.updateSeminarVenueInfo(seminarVenueId) }
        }
    }
}
