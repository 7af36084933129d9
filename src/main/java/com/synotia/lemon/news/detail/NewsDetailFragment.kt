/*
 * Shows one news item in a WebView by passing the news id from the fragment arguments to
 * NewsDetailViewModel and observing its LiveData fields. The loading flag toggles the progress
 * bar, a file path is loaded into the WebView, and a failure shows a toast. Navigation ids for
 * content or courses are forwarded to LemonAssetNavigator, except one already held when the view
 * is created.
 */
package com.synotia.lemon.news.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.news.detail.internal.NewsWebViewClient
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class NewsDetailFragment : BaseFragment() {

    private val viewModel by viewModel<NewsDetailViewModel>()
    private val lemonAssetNavigator by inject<LemonAssetNavigator>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_news_detail, container, false)
        val newsDetailWebView = view.findViewById<WebView>(R.id.web_view_news)
        val webSettings: WebSettings = newsDetailWebView.settings
        // The page is opened from a local file URL (see the extractedFilepath observer), so file
        // access is enabled here.
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        newsDetailWebView.webViewClient =
            NewsWebViewClient(
                viewModel
            )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments throw, but a bundle without the key yields 0 from getInt. The load
        // runs on every view creation and replaces any earlier one in the view model.
        val newsId = arguments?.getInt(KEY_NEWS_ID) ?: throw IllegalStateException("News id must be set!")
        viewModel.loadNews(newsId)

        viewModel.showLoadingIndicator.observe(viewLifecycleOwner, Observer {
            val progressBar = view.findViewById<ProgressBar>(R.id.new_loading_indicator)
            progressBar.visibility = when (it) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        })

        viewModel.extractedFilepath.observe(viewLifecycleOwner, Observer {
            val newsDetailWebView = view.findViewById<WebView>(R.id.web_view_news)
            newsDetailWebView.loadUrl("file://$it")
        })

        viewModel.downloadFailed.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(), R.string.news_download_failed, Toast.LENGTH_LONG).show()
        })

        // LiveData gives its current value to a new observer, so an id left from before this view
        // would navigate again. The flag drops only that first replayed delivery.
        var skipContentReplay = viewModel.navigateToContent.value != null
        viewModel.navigateToContent.observe(viewLifecycleOwner, Observer {
            if (skipContentReplay) {
                skipContentReplay = false
                return@Observer
            }
            lemonAssetNavigator.navigateToAsset(
                requireActivity().findViewById(com.synotia.wustenrot.R.id.dialogRoot),
                null,
                it,
                isCourse = false
            )
        })

        // Same replay guard as for content, kept separately for courses.
        var skipCourseReplay = viewModel.navigateToCourse.value != null
        viewModel.navigateToCourse.observe(viewLifecycleOwner, Observer {
            if (skipCourseReplay) {
                skipCourseReplay = false
                return@Observer
            }
            lemonAssetNavigator.navigateToAsset(
                requireActivity().findViewById(com.synotia.wustenrot.R.id.dialogRoot),
                null,
                it,
                isCourse = true
            )
        })
    }


    companion object {


        private const val KEY_NEWS_ID = "key_news_id"

        /**
         * Builds the arguments this fragment requires; the back title goes under a literal key
         * that this class never reads.
         */
        fun argsFor(parentName: String, newsId: Int): Bundle = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt(KEY_NEWS_ID, newsId)
        }
    }
}
