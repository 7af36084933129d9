/*
 * Decides what happens when the WBT web page navigates, treating URLs as commands rather than
 * pages. URLs with no scheme, or with a scheme other than http, https or "lemon", load normally in
 * the WebView. For http(s), host "lemon" is kept for in-app commands, and any other host is passed
 * to the view model as an external link. For the custom "lemon" scheme, the host names a bridge
 * action, such as reading or saving the cookie, saving progress or saving feedback. The view model
 * owns the cookie and all resulting state, and it is also told when each page finishes.
 */
package com.synotia.lemon.wbt.internal

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synotia.lemon.wbt.WBTViewModel
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import timber.log.Timber

class WBTWebViewClient(
    private val viewModel: WBTViewModel
): WebViewClient() {

    /**
     * Returning true stops the WebView from loading the URL, so every http(s) and "lemon" URL only
     * acts through the view model and is never displayed here.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        val urlUri = Uri.parse(url)

        when (urlUri.scheme) {
            null -> return false    // load in own webview
            "http", "https" -> {
                when(urlUri.host) {
                    "lemon" -> {
                        // Only "/quit" acts on the "lemon" host. Any other path on that host is
                        // swallowed without loading or calling anything.
                        when(urlUri.path) {
                            "/quit" -> {
                                viewModel.onWBTQuit()
                            }
                            else -> {}
                        }
                    }
                    else -> {
                        Timber.d("----- load external: $url")
                        url?.let { viewModel.onExternalLinkOpen(it) }
                    }
                }
                return true
            }
            "lemon" -> {
                when(urlUri.host) {
                    "get_cookie" -> {
                        // escape the cookie for the single-quoted JavaScript string literal
                        val cookie = "${viewModel.cookie}"
                            .replace("\\", "\\\\")
                            .replace("'", "\\'")
                            .replace("\n", "\\n")
                            .replace("\r", "\\r")
                        // The cookie is placed inside single quotes, so the escaping above stops
                        // backslashes, quotes and line breaks from ending the literal early. A
                        // null cookie becomes the text "null" through the string template.
                        view?.evaluateJavascript("javascript:lemon_setCookie('$cookie');") {
                            // do nothing
                        }
                    }
                    "save_cookie" -> {
                        val cookie = url?.substringAfter("=", "") ?: ""
                        viewModel.onCookieUpdated(cookie)
                    }
                    "save_progress" -> {
                        // Parameters are read by position, not by name, and index 1 is never read.
                        // For "?p=0.5&x=1&a=yes&t=7" this gives progress 0.5, answer "yes" and
                        // task id "7".
                        val parameters = url?.substringAfter("?")?.split("&")
                        var progress = 0.0

                        if (parameters != null) {
                            if (parameters.size >= 2) {
                                try {
                                    // Progress stays 0.0 when this value is missing or is not a
                                    // valid number.
                                    progress = parameters[0].split("=")[1].toDouble()
                                } catch (_: Exception) {}
                            }

                            if (parameters.size >= 3) {
                                val fullParamString = try {
                                    val answer = URLDecoder.decode(parameters[2].split("=")[1], "UTF-8")
                                    val taskId = (if (parameters.size >= 4) URLDecoder.decode(parameters[3].split("=")[1], "UTF-8") else "")

                                    // If there is no fourth parameter, the stored text ends right
                                    // after the divider. If decoding fails, nothing is stored, but
                                    // progress is still reported below.
                                    answer + "[lemon_param_divider]" + taskId
                                } catch (_: Exception) {
                                    null
                                }

                                fullParamString?.let { viewModel.onCookieUpdated(it) }
                            }
                            viewModel.onWBTProgressChanges(progress)
                        }
                    }
                    "save_feedback" -> {
                        val parameters = url?.substringAfter("?")
                        val message = try {
                            // Only the text between the first and second "=" is decoded, so a
                            // value that contains "=" is cut short. A missing value throws, is
                            // caught, and skips the callback.
                            parameters?.split("=")?.get(1)?.let { URLDecoder.decode(it, StandardCharsets.UTF_8.name()) }
                        } catch (_: Exception) {
                            null
                        }

                        message?.let {
                            viewModel.onFeedbackFormSubmitted(message)
                        }
                    }
                    else -> {}
                }
                return true
            }
            else -> {
                return false
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        viewModel.onPageFinished()
    }
}
