/*
 * Keeps news-detail state in LiveData fields. loadNews cancels any earlier load, raises the
 * loading flag, asks NewsManager for the file, then publishes the path or a failure before
 * clearing the flag. navigateToAsset routes an asset id to the content or course field.
 */
package com.synotia.lemon.news.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.news.detail.internal.NewsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewsDetailViewModel(
    private val newsManager: NewsManager
) : ViewModel() {

    var mmNewsLoadingJob: Job? = null

    val extractedFilepath = MutableLiveData<String>()
    val navigateToContent = MutableLiveData<Int>()
    val navigateToCourse = MutableLiveData<Int>()
    val showLoadingIndicator = MutableLiveData<Boolean>()
    val downloadFailed = MutableLiveData<Boolean>()

    fun loadNews(newsId: Int) {
        //Cancel Other News Loading tasks
        mmNewsLoadingJob?.cancel()

        // GlobalScope is not bound to this view model, so cancelling this job in loadNews and
        // onCleared is what stops the coroutine.
        mmNewsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            //Start Loading News
            showLoadingIndicator.value = true
            newsManager.getOrDownload(newsId) { fileUri ->
                fileUri?.let { extractedFilepath.value = it } ?: run { downloadFailed.value = true } //Emit new news file path, or the failure
                showLoadingIndicator.value = false
            } //Await News Loading / Fail
        }
    }

    override fun onCleared() {
        super.onCleared()
        mmNewsLoadingJob?.cancel() //Stop Loading news on destruction
    }

    fun navigateToAsset(assetId: Int, isCourse: Boolean) {
        if (isCourse) {
            navigateToCourse.value = assetId
        } else {
            navigateToContent.value = assetId
        }
    }
}
