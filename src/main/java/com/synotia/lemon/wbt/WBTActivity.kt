/*
 * Shows a web based training from a local file in a WebView and keeps it in step with WBTViewModel
 * through LiveData. onCreate sets up the WebView, reads the content id, cookie and feedback flag
 * from the intent and asks the view model to load the training. It then observes the view model:
 * the extracted path is loaded as a file URL, styles and progress are pushed in as JavaScript, and
 * cookie updates are saved in SharedPreferences under a key built from the content id. The Chrome
 * client puts fullscreen views into an overlay and hands back a callback, which onBackPressed uses
 * to leave fullscreen before the activity closes.
 */
package com.synotia.lemon.wbt

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat

import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.wbt.internal.WBTWebChromeClient
import com.synotia.lemon.wbt.internal.WBTWebViewClient
import com.synotia.lemon.web.createWebViewActivityIntent

import java.io.File

import kotlinx.android.synthetic.main.activity_wbt.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Intent extra keys written by intent() and read back in onCreate.
 */
const val EXTRA_CONTENT_ID = "extra_content_id"
const val EXTRA_COOKIE = "extra_cookie"
const val EXTRA_IS_FEEDBACK_FORM = "extra_is_feedback_form"
const val EXTRA_PROGRESS = "extra_progress"

/**
 * Provides a Web view to display web based trainings and to pass progress and styles to them via JavaScript.
 */
class WBTActivity : BaseActivity() {

    companion object {
        /**
         * Creates an intent with the correct parameters to launch the [WBTActivity] according to the params.
         *
         * @param activity Activity which is used to start the Activity
         * @param asset of the corresponding content
         * @param progress of an WBT
         * @param cookie or null
         * @param isFeedbackForm true if the requested WBT is a feedback form
         * @return Activity intent
         */
        fun intent(
            activity: Activity,
            asset: Asset,
            progress: Double,
            cookie: String?,
            isFeedbackForm: Boolean
        ): Intent =
            Intent(activity, WBTActivity::class.java).apply {
                // onCreate accepts this extra only if it is an Int and throws otherwise.
                putExtra(EXTRA_CONTENT_ID, asset.id)
                putExtra(EXTRA_PROGRESS, progress)
                putExtra(EXTRA_IS_FEEDBACK_FORM, isFeedbackForm)

                // When no cookie is passed, onCreate falls back to the cookie stored for this
                // content id.
                if (cookie != null) {
                    putExtra(EXTRA_COOKIE, cookie)
                }
            }
    }

    internal val viewModel: WBTViewModel by viewModel()

    private val sharedPreferences: SharedPreferences by inject()
    /**
     * Set by the Chrome client when a page enters fullscreen and used by onBackPressed to end it;
     * stays null until then.
     */
    var mmFullScreenCallback: WebChromeClient.CustomViewCallback? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wbt)

        // Moves the content out of the system bars; insets are only consumed when the margins could be applied
        ViewCompat.setOnApplyWindowInsetsListener(layout_root) { _, insets ->
            (layout_root.layoutParams as? RelativeLayout.LayoutParams)?.run {
                topMargin = insets.systemWindowInsetTop
                bottomMargin = insets.systemWindowInsetBottom

                insets.consumeSystemWindowInsets()
            } ?: insets
        }

        with(web_view) {

            setDownloadListener { url, _, _, mimetype, _ ->
                val intent = Intent(Intent.ACTION_VIEW)

                // The URL path is used as a local file path; a URL without a path gives an empty
                // path.
                val path = Uri.parse(url).path ?: ""

                // Lets the receiving app read the FileProvider content URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(
                    FileProvider.getUriForFile(context, "com.synotia.wustenrot", File(path)),
                    mimetype
                )
                startActivity(intent)
            }

            // Passing true also removes cached files on disk, not only the in-memory cache.
            clearCache(true)

            with(settings) {
                setSupportZoom(true)
                javaScriptEnabled = true
                domStorageEnabled = true
                setAppCacheEnabled(true)
                databaseEnabled = true
                allowFileAccess = true
                allowFileAccessFromFileURLs = true
                javaScriptCanOpenWindowsAutomatically = true
                mediaPlaybackRequiresUserGesture = false
            }

            webViewClient = WBTWebViewClient(viewModel)

            // Fullscreen views from the page go into web_overlay_view, and their hide callback is
            // kept for onBackPressed.
            webChromeClient = WBTWebChromeClient(
                viewModel,
                { view -> findViewById<FrameLayout>(R.id.web_overlay_view).addView(view) },
                { callback -> mmFullScreenCallback = callback }
            )
        }

        val contentId = intent.extras?.get(EXTRA_CONTENT_ID) as? Int
            ?: throw IllegalStateException("Content id must be set!")

        // The cookie comes from the extra first, then from the "cookie_<id>" preference, then an
        // empty string; for id 7 with no extra it reads "cookie_7".
        val cookie = (intent.extras?.get(EXTRA_COOKIE) as? String) ?: sharedPreferences.getString(
            "cookie_$contentId", ""
        ) ?: ""
        val isFeedbackForm = (intent.extras?.get(EXTRA_IS_FEEDBACK_FORM) as? Boolean) ?: false

        viewModel.loadWBT(contentId, cookie, isFeedbackForm)

        viewModel.extractedFilepath.observe(this) { filepath -> web_view.loadUrl("file://$filepath") }
        viewModel.fullScreenModeEnabled.observe(this) { enabled ->
            web_overlay_view.apply {
                if (enabled) {
                    visibility = View.VISIBLE
                } else {
                    // Removing the children drops the fullscreen view that the Chrome client
                    // added, so none is left when fullscreen is turned off.
                    removeAllViews()
                    visibility = View.GONE
                }
            }
        }
        viewModel.wbtStyles.observe(this) { style ->
            web_view.evaluateJavascript(style) { }
        }
        viewModel.wbtProgress.observe(this) { progress ->
            web_view.evaluateJavascript("javascript:lemon_setStartvalue($progress,'app');", {
                viewModel.onProgressSet()
            })
        }
        viewModel.externalUrl.observe(this) { url ->
            startActivity(createWebViewActivityIntent(this, url))
        }
        // Saved under the same key that onCreate reads, so a later launch without a cookie extra
        // reuses it.
        viewModel.updatedCookie.observe(this) { cookie ->
            sharedPreferences.edit()
                .putString("cookie_$contentId", cookie)
                .apply()
        }
        viewModel.showLoadingIndicator.observe(this) { show ->
            progress_indicator.visibility = if (show) View.VISIBLE else View.GONE
        }
        viewModel.quitWBT.observe(this) {
            finish()
        }
    }

    override fun onBackPressed() {
        // A null value counts as not fullscreen, so back then closes the activity.
        if (viewModel.fullScreenModeEnabled.value == true) {
            // The WebView is told first that the custom view is hidden; the view model change then
            // clears and hides the overlay through its observer.
            mmFullScreenCallback?.onCustomViewHidden()
            viewModel.onFullscreenModeChanged(false)
        } else {
            super.onBackPressed()
        }
    }
}
