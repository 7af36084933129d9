/*
 * Loads the visible banner contents on a background dispatcher, orders them, and publishes them
 * with the current page through two LiveData fields that the view observes. Arrow clicks and
 * manual swipes move the page with wrap-around. Every page change, including the reset after a
 * load, restarts the automatic slider timer when the client config enables it. The slider's
 * callback writes its own page into the same bannerPage field.
 */
package com.synotia.lemon.home.top_banner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.OverviewRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopBannerViewModel(
    internal val overviewRepository: OverviewRepository,
    private val clientConfig: ClientConfig
) : ViewModel() {
    val topBannerContents: MutableLiveData<List<Content>> = MutableLiveData()
    val bannerPage: MutableLiveData<Int> = MutableLiveData()

    /**
     * Holds the running load so that a later loadData call or onCleared can cancel it before it
     * publishes stale results.
     */
    private var mmJob: Job? = null

    private val automaticSliderTask: AutomaticSliderTask = AutomaticSliderTask {
        bannerPage.value = it
    }

    init {
        loadData()
    }

    fun loadData() {
        mmJob?.cancel()
        mmJob = GlobalScope.launch(Dispatchers.IO) {
            overviewRepository.dataChanged()

            val contents = overviewRepository.visibleBannerAssetsAsync.await()

            val allHaveSort = contents.all { it.bannerSort != null }

            // order by bannerSort only when every banner has one, otherwise keep the loaded order
            val sortedContents = contents
                .sortedBy { if (allHaveSort) it.bannerSort else null }

            // LiveData.value may only be set on the main thread, so the contents, the page reset
            // and the timer restart all switch to Main.
            withContext(Dispatchers.Main) {
                topBannerContents.value = sortedContents
                bannerPage.value = 0
                updateAnimatedSliderTask()
            }
        }
    }

    fun onPageChangedManually(newPage: Int) {
        bannerPage.value = newPage
        updateAnimatedSliderTask()
    }

    fun onLeftArrowClicked() {
        val contentsSize = topBannerContents.value?.size ?: 0

        val nextPage = (bannerPage.value?.minus(1)) ?: 0

        // Wraps from the first page to the last. With three banners, page 0 gives -1, so the page
        // becomes 2.
        bannerPage.value = if (nextPage < 0) contentsSize - 1 else nextPage

        updateAnimatedSliderTask()
    }

    fun onRightArrowClicked() {
        val contentsSize = topBannerContents.value?.size ?: 0

        val nextPage = (bannerPage.value?.plus(1)) ?: 0

        // Wraps from the last page to the first. With three banners, page 2 gives 3, which is
        // above 2, so the page becomes 0.
        bannerPage.value = if (nextPage <= contentsSize - 1) nextPage else 0

        updateAnimatedSliderTask()
    }

    internal fun updateAnimatedSliderTask() {
        val contentsSize = topBannerContents.value?.size ?: 0
        if (clientConfig.hasAnimatedTopSlider) {
            automaticSliderTask.initTimer(
                contentsSize,
                bannerPage.value
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        mmJob?.cancel()
        automaticSliderTask.stopTimer()
    }
}
