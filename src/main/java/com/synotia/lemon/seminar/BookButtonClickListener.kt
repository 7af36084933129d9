/*
 * Handles taps on a seminar venue's book button. For a finished venue it opens feedback, either as
 * a web page built from the seminar's form URL with user and venue query parameters, or as a
 * stored material loaded off the main thread. Otherwise it asks the fragment for a book or cancel
 * dialog, calls the network, mirrors the answer into the local customer-seminar table and
 * refreshes the venue info on the main thread. Both branches read only the fixed BookButtonState
 * values, so a listener keeps the booked flag it was built with.
 */
package com.synotia.lemon.seminar

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.synotia.lemon.R
import com.synotia.lemon.persistence.CustomerSeminar
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.web.createWebViewActivityIntent
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Values of the seminar venue the book button acts on. */
class BookButtonState(
    val fragment: SeminarDetailFragment,
    val seminar: Seminar?,
    val seminarVenueId: Int,
    val seminarVenueIsBooked: Boolean,
    val seminarVenueIsFinished: Boolean
)

class BookButtonClickListener(private val button: Button, private val state: BookButtonState) : View.OnClickListener {
    override fun onClick(view: View) {
        when {
            state.seminarVenueIsFinished -> {
                button.isEnabled = false
                if (state.seminar?.feedbackFormUrl != null) {
                    state.fragment.startActivity(
                        createWebViewActivityIntent(
                            button.context,
                            "${state.seminar?.feedbackFormUrl}?systemuserName=${state.fragment.backendConfig
                                .systemUserName}&accountId=${state.fragment.userDataProvider
                                .accountId}&seminarVenueId=${state.seminarVenueId}"
                        )
                    )
                } else {
                    // With neither a form URL nor a material id, the tap opens nothing.
                    state.seminar?.feedbackFormMaterialId?.let { materialId ->
                        GlobalScope.launch(Dispatchers.Main) {
                            val material = withContext(Dispatchers.IO) {
                                // The database read runs on the IO dispatcher, and the result is
                                // handled back on Main.
                                state.fragment.seminarMaterialsDao.get(materialId)
                            }
                            val root = state.fragment.view?.findViewById<FrameLayout>(R.id.root)
                            if (material != null && root != null) {
                                // The material is not opened if the fragment's view, or its root,
                                // is gone by the time loading finishes.
                                state.fragment.materialManager.openMaterial(material, root)
                            }
                        }
                    }
                }
                // The button is enabled again as soon as the intent is started or the load is
                // launched, not when the material opens.
                button.isEnabled = true
            }
            else -> {
                button.isEnabled = false
                // The booked flag picks all three texts together: the cancel title, description
                // and button when booked, the book ones otherwise.
                state.fragment.openBookingOrCancelDialog(
                    if (state.seminarVenueIsBooked) R.string.seminar_detail_cancel_title else R.string.seminar_detail_book_title,
                    if (state.seminarVenueIsBooked) R.string.seminar_detail_cancel_description else R.string.seminar_detail_book_description,
                    if (state.seminarVenueIsBooked) R.string.seminar_detail_cancel_button else R.string.seminar_detail_book_button
                ) {
                    GlobalScope.launch(Dispatchers.IO) {
                        if (state.seminarVenueIsBooked) {
                            // A null answer leaves the local table unchanged, and deleting also
                            // needs the answer's customerSeminarId.
                            state.fragment.networkManager.cancelSeminar(state.seminarVenueId)?.let {answer ->
                                answer.customerSeminarId?.let{state.fragment.customerSeminarsDao.delete(it)}
                            }
                        } else {
                            // Missing answer fields get defaults: an id of -1 and a state and
                            // approval of 0. For example, an answer with a null id and state 1 is
                            // stored as id -1, state 1, and both dates are set to now.
                            state.fragment.networkManager.bookSeminar(state.seminarVenueId)?.let { answer ->
                                state.fragment.customerSeminarsDao.insert(
                                    CustomerSeminar(
                                        answer.customerSeminarId ?: -1,
                                        0,
                                        state.seminarVenueId,
                                        answer.state ?: 0,
                                        answer.approved ?: 0,
                                        null,
                                        answer.waitingNr,
                                        Date(),
                                        Date()
                                    )
                                )
                            }
                        }
                        // The refresh runs whether or not the network call returned an answer.
                        withContext(Dispatchers.Main) {
                            state.fragment.updateSeminarVenueInfo(state.seminarVenueId)
                        }
                    }
                }
            }
        }
    }
}
