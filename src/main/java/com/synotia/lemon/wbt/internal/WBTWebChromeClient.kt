package com.synotia.lemon.wbt.internal

import android.view.View
import android.webkit.WebChromeClient
import com.synotia.lemon.wbt.WBTViewModel

/**
 * Puts a WBT's full-screen view (e.g. a video) into the overlay and tells the view model when
 * full-screen mode starts and ends.
 */
class WBTWebChromeClient(
    private val viewModel: WBTViewModel,
    private val onShowView: (View) -> Unit,
    private val onCallback: (WebChromeClient.CustomViewCallback) -> Unit
) : WebChromeClient() {

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        view?.let(onShowView)
        callback?.let(onCallback)
        viewModel.onFullscreenModeChanged(true)
    }

    override fun onHideCustomView() {
        viewModel.onFullscreenModeChanged(false)
    }
}
