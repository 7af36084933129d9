package com.synotia.lemon.seminar

import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.seminar.adapter.SeminarVenueItem
import com.synotia.lemon.seminar.filter.SelectSeminarVenueView

/**
  * Sets the items for the given SelectSeminarVenueView and adds a selection listener which enables
  * the primary button once an item is selected.
  */
internal suspend fun seminarVenueSelection(selectSeminarVenueView: SelectSeminarVenueView,
                                           seminarVenueItems: List<SeminarVenueItem>,
                                           dialog: PopupDialog) {
    selectSeminarVenueView.setSeminarVenueItems(seminarVenueItems)
    // The dialog starts with its primary button disabled; choosing an item is what enables it.
    selectSeminarVenueView.seminarVenueAdapter.onItemSelectedListener = {
        dialog.enablePrimaryButton(true)
    }
}
