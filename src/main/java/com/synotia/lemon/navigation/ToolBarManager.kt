/*
 * Holds at most one toolbar view and forwards updates to it; updates made while no view is
 * attached are dropped, not replayed on attach.
 */
package com.synotia.lemon.navigation

class ToolBarManager {

    private var view: ToolBarManagerView? = null

    fun attach(view: ToolBarManagerView) {
        this.view = view
    }

    fun detach(view: ToolBarManagerView) {
        // Identity check stops a stale view's detach from clearing a newer view.
        if (this.view !== view) return
        this.view = null
    }

    fun updateBackItemVisibility(visible: Boolean) {
        view?.backItemVisible = visible
    }

    fun updateBackItemText(text: String?) {
        view?.backItemText = text ?: ""
    }

    fun updateProfileItemVisibility(visible: Boolean) {
        view?.profileItemVisible = visible
    }

    fun updateSearchItemVisibility(visible: Boolean) {
        view?.searchItemVisible = visible
    }

    interface ToolBarManagerView {

        var backItemVisible: Boolean

        var backItemText: String

        var profileItemVisible: Boolean

        var searchItemVisible: Boolean

    }

}
