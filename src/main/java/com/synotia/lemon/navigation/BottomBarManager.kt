/*
 * Forwards bottom-bar visibility to the one attached view and drops updates while none is
 * attached; detach clears only the view still attached.
 */
package com.synotia.lemon.navigation

class BottomBarManager {

    interface BottomBarManagerView {
        var bottomBarVisible: Boolean
    }

    private var view: BottomBarManagerView? = null

    fun attach(view: BottomBarManagerView) {
        this.view = view
    }

    fun detach(view: BottomBarManagerView) {
        if(this.view === view) {
            this.view = null
        }
    }

    fun updateBottomBarVisibility(visible: Boolean) {
        view?.bottomBarVisible = visible
    }

}
