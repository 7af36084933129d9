package com.synotia.lemon.web

import android.content.Context
import android.content.Intent

/**
 * Opens [url] in the app's web view; WebViewActivity reads it under the extra key "".
 */
fun createWebViewActivityIntent(context: Context, url: String): Intent =
    Intent(context, WebViewActivity::class.java).putExtra("", url)
