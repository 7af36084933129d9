package com.synotia.lemon.seminar

import android.widget.FrameLayout

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.seminar.filter.SelectSeminarVenueView

/**
 * Shows a dialog containing the given view. The secondary button goes back if finishOnCancel is
 * set, the primary button selects the currently selected seminar venue
 */
internal suspend fun SeminarDetailFragment.seminarVenueDialog(selectSeminarVenueView: SelectSeminarVenueView,
                                                              finishOnCancel: Boolean)= PopupDialog.Builder(requireContext(), requireView().findViewById<FrameLayout>(R.id.root))
    .title(context?.getString(R.string.seminar_detail_select_location) ?: "")
    .secondaryButton(R.string.button_cancel) {
        // Without finishOnCancel, cancelling only closes the dialog and keeps the current screen.
        if (finishOnCancel) {
            lemonNavigator.onBackPressed()
        }
    }
    .primaryButton(R.string.button_select) {
        val selectedSeminarVenue = selectSeminarVenueView.seminarVenueAdapter.selectedItem!!
        updateSeminarVenueInfo(selectedSeminarVenue.seminarVenue.id)
    }
    .customView(selectSeminarVenueView)
    .isCancelable(false)
    .show()
    .apply {
        // Disabled until an item is selected, which the non-null assertion in the primary button
        // handler relies on.
        enablePrimaryButton(false)
    }
