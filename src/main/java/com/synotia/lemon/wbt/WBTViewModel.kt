/*
 * Drives an embedded training package: loadWBT reads the asset, reuses or extracts the package,
 * patches its scripts with the cookie and bookmark, and then publishes the local path for the view
 * to open. Later callbacks from the page update LiveData fields or log progress through
 * contentManager. The content id, cookie, feedback flag and package type are shared state that
 * loadWBT sets, so loadWBT must run before any callback that reads them. Each coroutine runs on
 * GlobalScope and is kept in a job field so that onCleared can cancel it.
 */
package com.synotia.lemon.wbt

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.app.ApplicationBase
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.wbt.internal.WBTManager
import com.synotia.lemon.wbt.internal.WBTType
import java.nio.charset.StandardCharsets
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WBTViewModel(
    internal val assetDao: AssetDao,
    internal val userContentDao: UserContentDao,
    internal val wbtManager: WBTManager,
    internal val cacheManager: CacheManager,
    internal val contentManager: ContentManager,
    internal val networkManager: NetworkManager
): ViewModel() {

    val showLoadingIndicator = MutableLiveData<Boolean>()

    val quitWBT = MutableLiveData<Boolean>()

    // extracted file path
    val extractedFilepath = MutableLiveData<String>()

    // WBT progress data
    val wbtProgress = MutableLiveData<Double>()
    // WBT fullscreen mode changes
    val fullScreenModeEnabled = MutableLiveData<Boolean>()
    // Load WBT styles JS script
    val wbtStyles = MutableLiveData<String>()

    // External web URL event
    val externalUrl = MutableLiveData<String>()

    // Cookie updated event
    val updatedCookie = MutableLiveData<String>()
    /**
     * Reading this before loadWBT or onCookieUpdated has assigned mmCookie throws, because the
     * backing field uses a notNull delegate.
     */
    val cookie: String
        get() = mmCookie

    /**
     * These notNull delegates throw IllegalStateException if read before loadWBT assigns them.
     */
    private var mmContentId: Int by Delegates.notNull<Int>()
    private var mmCookie: String by Delegates.notNull<String>()
    /**
     * Makes the work in onPageFinished run only once per ViewModel, even if the page finishes
     * loading several times.
     */
    private var mmIsProgressInitialized = false
    private var mmIsFeedbackForm: Boolean by Delegates.notNull()

    /**
     * loadWBT may change this to ARTICULATE_RISE_X_API or STORYLINE, and onProgressSet logs
     * automatic completion only while it is still NO_PROGRESS_TRACKING.
     */
    private var mmWbtType = WBTType.NO_PROGRESS_TRACKING

    private var mmWBTLoadingJob: Job? = null
    private var mmProgressInitializingJob: Job? = null
    private var mmProgressUpdatingJob: Job? = null
    private var mmFeedbackSubmittedJob: Job? = null

    fun loadWBT(contentId: Int, cookie: String, isFeedbackForm: Boolean) {
        mmContentId = contentId
        mmCookie = cookie
        mmIsFeedbackForm = isFeedbackForm

        // Cancelling any earlier load means only the latest call can publish a path or a quit
        // signal.
        mmWBTLoadingJob?.cancel()
        mmWBTLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            showLoadingIndicator.value = true
            val asset = withContext(Dispatchers.IO) {
                assetDao.get(contentId)
            }

            // A missing asset or file name ends the load with an exception, and the loading
            // indicator is not turned off.
            if (asset == null) {
                throw IllegalStateException("Content with the given id ($contentId) was not found!")
            }

            // The modification date keys the extracted copy, so a missing date falls back to the
            // current time.
            val lastModified = asset.lastModifiedDate ?: Date()
            val contentFileName = asset.contentFileName
            if (contentFileName == null) {
                throw IllegalStateException("Content file name has to be set!")
            }
            // An extracted copy for this id and date is reused; only if none exists is the cached
            // file extracted.
            var filepath = wbtManager.getWBTPath(contentId, lastModified);
            if (filepath == null) {
                val assetFile = cacheManager.createFile(contentFileName)
                filepath = wbtManager.extractWBT(assetFile, contentId, lastModified)
            }
            // If neither a lookup nor extraction gives a path, the view is told to quit.
            if (filepath == null) {
                quitWBT.value = true
                return@launch
            }

            // params.first is the cookie and params.second is the bookmark.
            val params = getCookieAndBookmark(mmCookie)

            val lmsPath = wbtManager.getLmsPath(contentId, lastModified)
            val isStoryline = wbtManager.isStoryline360WBT(filepath)

            if (lmsPath != null) {
                // Is "Articulate Rise" or "xAPI" WBT
                mmWbtType = WBTType.ARTICULATE_RISE_X_API
                wbtManager.patchLms(lmsPath, params.first, params.second)
            }

            // This is checked after the LMS step, so a Storyline package with a bootstrap script
            // ends up as STORYLINE even if an LMS path also exists.
            if (isStoryline) {
                wbtManager.patchStorylineUserJs(contentId, lastModified, params.first, params.second)
                val isStorylineBootJs = wbtManager.bootstrapJsExists(contentId, lastModified)

                if (isStorylineBootJs) {
                    // this is Boot Storyline WBT
                    mmWbtType = WBTType.STORYLINE
                    wbtManager.patchStorylineBootstrapJs(contentId, lastModified, params.first)
                }
            }

            // finish with the view
            showLoadingIndicator.value = false
            // The path is published only after every patch has run, so the view opens files that
            // are already patched.
            extractedFilepath.value = filepath
        }
    }

    fun onFullscreenModeChanged(isFullscreen: Boolean) {
        fullScreenModeEnabled.value = isFullscreen
    }

    /**
     * For packages that do no progress tracking of their own (and are not feedback forms), this
     * logs 100% completion; a missing points value counts as 0.
     */
    fun onProgressSet() {
        if (mmWbtType == WBTType.NO_PROGRESS_TRACKING && !mmIsFeedbackForm) {
            mmProgressInitializingJob = GlobalScope.launch(Dispatchers.Main) {
                val points = withContext(Dispatchers.IO) {assetDao.get(mmContentId)?.points}
                // complete the content
                val progress = 100.0
                contentManager.logContentProgress(
                    mmContentId,
                    progress,
                    true,
                    points ?: 0,
                    mmCookie
                )
            }
        }
    }

    /**
     * The first call restores the saved progress (0.0 if none is stored) and injects the bundled
     * stylesheet into the page.
     */
    fun onPageFinished() {
        if (!mmIsProgressInitialized) {
            mmIsProgressInitialized = true
            mmProgressInitializingJob = GlobalScope.launch(Dispatchers.Main) {
                val savedProgress = withContext(Dispatchers.IO) {
                    userContentDao.getForAsset(mmContentId)?.progress
                }
                wbtProgress.value = savedProgress ?: 0.0
            }

            val inputStream = ApplicationBase.res.assets.open("WBT_styles.css")
            val styleSheet = inputStream.use { it.readBytes() }.toString(StandardCharsets.UTF_8)
            // The newlines are removed because the CSS is placed inside a single-quoted script
            // string, so "a{}\nb{}" becomes 'a{}b{}'.
            val script = "var style = document.createElement('style'); style.innerHTML = '" + styleSheet.replace("\n", "") + "'; document.head.appendChild(style);"
            wbtStyles.value = script
        }
    }

    fun onExternalLinkOpen(urlString: String) {
        externalUrl.value = urlString
    }

    fun onCookieUpdated(cookieVal: String) {
        mmCookie = cookieVal
        updatedCookie.value = cookieVal
    }

    /**
     * Each call logs the progress; 99.99 or more counts as completed and 99.9 does not.
     */
    fun onWBTProgressChanges(progress: Double) {
        mmProgressUpdatingJob = GlobalScope.launch(Dispatchers.Main) {
            val points = withContext(Dispatchers.IO) { assetDao.get(mmContentId)?.points }
            contentManager.logContentProgress(
                mmContentId,
                progress,
                progress >= 99.99f,
                points ?: 0,
                mmCookie
            )
        }
    }

    fun onWBTQuit() {
        quitWBT.value = true
    }

    /**
     * Logs completion first and then sends the feedback JSON on IO in a separate launch that no
     * job field keeps.
     */
    fun onFeedbackFormSubmitted(jsonResult: String) {
        mmFeedbackSubmittedJob = GlobalScope.launch(Dispatchers.Main) {
            val points = withContext(Dispatchers.IO) {assetDao.get(mmContentId)?.points}
            // complete the content
            val progress = 100.0
            contentManager.logContentProgress(mmContentId, progress, true, points ?: 0, mmCookie)
            GlobalScope.launch(Dispatchers.IO) {
                networkManager.saveContentFeedbackResult(mmContentId, jsonResult)
            }
        }
    }

    /**
     * Exactly one divider is needed: "abc[lemon_param_divider]xyz" gives ("abc", "xyz"), while
     * zero dividers or more than one give the two-character string '' for both parts.
     */
    internal fun getCookieAndBookmark(cookieString: String): Pair<String, String> {
        val cookieParts = cookieString.split("[lemon_param_divider]")
        if (cookieParts.size == 2) {
            return Pair(cookieParts[0], cookieParts[1])
        } else {
            return Pair("''", "''")
        }
    }

    /**
     * Each stored job is cancelled when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        mmWBTLoadingJob?.cancel()
        mmProgressInitializingJob?.cancel()
        mmProgressUpdatingJob?.cancel()
        mmFeedbackSubmittedJob?.cancel()
    }
}
