package com.synotia.lemon.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import org.koin.android.ext.android.inject

/**
 * Forum tab: shows the forum page (ForumUrlProvider.urlWithToken) in a web view. Links stay in
 * the web view, so back first steps through the forum's own pages.
 */
class ForumFragment : BaseFragment(), ForumView {

    private val presenter: ForumPresenter by inject()
    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_forum, container, false)
        val forumWebView: WebView = view.findViewById(R.id.forumWebView)
        forumWebView.settings.javaScriptEnabled = true
        forumWebView.webViewClient = WebViewClient()
        webView = forumWebView
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.view = this
        presenter.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (presenter.view === this) presenter.view = null
        webView = null
    }

    override fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    override val canGoBack: Boolean
        get() = webView?.canGoBack() == true

    override fun goBackInWebView() {
        webView?.goBack()
    }

    /**
     * True when the web view went back a page, false when the caller should handle back.
     */
    fun backButtonPressed(): Boolean = presenter.goBackClicked()
}
