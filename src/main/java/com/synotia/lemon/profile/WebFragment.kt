package com.synotia.lemon.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment

/**
 * Shows a web page inside the app, below the app's toolbar (the page to redeem points).
 */
class WebFragment : BaseFragment() {

    companion object {
        private const val ARG_URL = "ARG_URL"

        fun bundle(url: String): Bundle = bundleOf(ARG_URL to url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // Links open in this view, not in another app.
        webView.webViewClient = WebViewClient()
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
    }
}
