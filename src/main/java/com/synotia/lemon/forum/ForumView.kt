package com.synotia.lemon.forum

/**
 * The screen ForumPresenter drives: a web view that loads the forum and can step back in its
 * own history.
 */
interface ForumView {
    fun loadUrl(url: String)
    val canGoBack: Boolean
    fun goBackInWebView()
}
