/*
 * Shows a URL in an in-app WebView with close, back and forward buttons. If the URL carries the
 * external-browser marker, the activity instead hands it to the system with ACTION_VIEW and
 * finishes at once.
 */
package com.synotia.lemon.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R

class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        val url = intent.getStringExtra("") ?: ""

        // The marker is matched as plain text anywhere in the URL. Returning after finish() keeps
        // the WebView from being set up.
        if (url.contains("lemon_open_in_external_browser=1")) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            finish()
            return
        }

        val webView : WebView = findViewById(R.id.webView)
        with (webView.settings) {
            javaScriptEnabled = true
            allowFileAccess = false
        }

        webView.loadUrl(url)

        val progressBar: ProgressBar = findViewById(R.id.progress_bar)
        // Returning false for every request keeps all link navigation inside this same WebView.
        webView.webViewClient = object : ProgressWebViewClient(progressBar) {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        // Back and forward only act when the WebView's history allows it, so a tap at either end
        // of the history does nothing.
        findViewById<ImageView>(R.id.backward).setOnClickListener {
            if (findViewById<WebView>(R.id.webView).canGoBack()){
                findViewById<WebView>(R.id.webView).goBack()
            }
        }

        findViewById<ImageView>(R.id.forward).setOnClickListener {
            if (findViewById<WebView>(R.id.webView).canGoForward()){
                findViewById<WebView>(R.id.webView).goForward()
            }
        }
    }
}
