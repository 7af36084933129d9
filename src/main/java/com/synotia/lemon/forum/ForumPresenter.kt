/*
 * Loads the forum start URL into an attached view and sends back presses to the web view's history
 * when it has any.
 */
package com.synotia.lemon.forum

class ForumPresenter(private val forumUrlProvider: ForumUrlProvider) {

    /**
     * Must be set before start(), or nothing is loaded.
     */
    var view: ForumView? = null

    fun start(){
        getStartUrl()?.let {openUrl ->
            view?.loadUrl(openUrl)
        }
    }

    fun goBackClicked() : Boolean {
        // A null view or empty history returns false so the caller handles back itself.
        return if (view?.canGoBack == true) {
            view?.goBackInWebView()
            true
        } else {
            false
        }
    }

    private fun getStartUrl() : String? {
        return forumUrlProvider.urlWithToken()
    }
}
