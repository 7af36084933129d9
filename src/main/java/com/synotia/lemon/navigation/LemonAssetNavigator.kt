/*
 * Turns an asset or course id into a screen. navigateToAsset loads the record on the IO dispatcher
 * and resumes on the main thread. It then either opens the content at once through hasSkipDetail
 * or passes a course, content detail or test on to LemonNavigator. The coroutine runs in
 * GlobalScope, so it is not tied to the lifecycle of the calling screen.
 */
package com.synotia.lemon.navigation

import android.view.ViewGroup

import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.DownloadHelper
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LemonAssetNavigator internal constructor(
        val lemonNavigator: LemonNavigator,
        val clientConfig: ClientConfig,
        private val cacheManager: CacheManager,
        private val contentManager: ContentManager,
        private val networkState: NetworkState,
        private val downloadHelper: DownloadHelper,
        internal val assetDao: AssetDao,
        internal val courseDao: CourseDao,
        internal val questionDao: QuestionDao
) {

    /**
     * isCourse picks the table that assetId is looked up in; ids and forcedOrder are passed on
     * only to the content detail screen.
     */
    fun navigateToAsset(dialogOverlay: ViewGroup, parentName: String?, assetId: Int, ids: Array<Int>? = null, forcedOrder: Boolean? = null, isCourse: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {

            val content = if (isCourse)
                withContext(Dispatchers.IO) { courseDao.get(assetId) }
            else
                withContext(Dispatchers.IO) { assetDao.get(assetId) }

            // An id with no matching row ends the coroutine without navigating.
            content ?: return@launch

            // Checked before the type switch, so with skipping enabled every Asset, tests
            // included, stops here; a Course always falls through.
            if (hasSkipDetail(dialogOverlay, content)) return@launch

            when (content) {

                is Course ->
                    lemonNavigator.navigateToCourse(parentName, assetId)

                is Asset -> {

                    // Non-test assets go to the detail page, while a test opens only if it has
                    // questions and otherwise nothing happens.
                    if (content.contentType != ContentType.TEST)
                        lemonNavigator.navigateToContentDetail(parentName, content.id, ids, forcedOrder)
                    else {
                        val questions = withContext(Dispatchers.IO) { questionDao.getQuestionsForContent(assetId) }

                        if (questions.isNotEmpty())
                            lemonNavigator.navigateToTest(content)
                    }
                }
                else -> {}
            }
        }
    }

    // Opens the asset directly (from cache or after download) when the detail page is configured to be skipped.
    internal fun hasSkipDetail(overlayView: ViewGroup, content: Content): Boolean {
        if (clientConfig.hasSkipContentDetailPage && content is Asset) {
            // A cached copy that is not outdated is shown without checking the network.
            if (cacheManager.isCachedButNotOutdated(content)) {
                contentManager.showContent(content)
            } else if (networkState.isOnline()) {
                downloadHelper.startDownload(overlayView, content) { contentManager.showContent(content) }
            } else {
                PopupDialog.Builder(overlayView.context, overlayView)
                        .title(R.string.alert_no_internet_title)
                        .body(R.string.alert_no_internet_info)
                        .primaryButton(R.string.button_ok) {}
                        .show()
            }
            // True is returned in every branch once skipping applies, the offline popup included,
            // so navigateToAsset stops either way.
            return true
        } else {
            return false
        }
    }
}
