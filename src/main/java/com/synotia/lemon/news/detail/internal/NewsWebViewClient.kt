package com.synotia.lemon.news.detail.internal

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.news.detail.NewsDetailViewModel

/**
 * Opens the app's own links in a news page (written by NewsManager: lemon://show_content?id=N and
 * lemon://show_course?id=N) as asset or course; every other link loads in the web view.
 */
class NewsWebViewClient(private val viewModel: NewsDetailViewModel) : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != "lemon") return false
        val id = uri.getQueryParameter("id")?.toIntOrNull() ?: return true
        when (uri.host) {
            "show_content" -> viewModel.navigateToAsset(id, false)
            "show_course" -> viewModel.navigateToAsset(id, true)
        }
        return true
    }
}
