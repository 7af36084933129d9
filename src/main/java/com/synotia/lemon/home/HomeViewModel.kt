/*
 * Holds the home screen's category sections and loading flags as LiveData for observers.
 * Construction loads categories from the repository, and refreshContent downloads new content on
 * the IO dispatcher before reloading them. checkForAutoHomeRefresh starts that refresh once the
 * time saved in SharedPreferences is more than five minutes old. updateData queries the repository
 * again and publishes to either updatedCategories or loadedCategories. Load and update jobs are
 * cancelled before they are relaunched, a refresh is skipped while one is active, and onCleared
 * cancels all three.
 */
package com.synotia.lemon.home

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.content.ContentDownloader
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.home.top_banner.TopBannerViewModel
import com.synotia.lemon.persistence.OverviewRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(
    private val overviewRepository: OverviewRepository,
    private val contentDownloader: ContentDownloader,
    private val topBannerViewModel: TopBannerViewModel,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    /**
     * Each field keeps the latest coroutine of its kind, so a new launch can cancel or skip it and
     * onCleared can stop it.
     */
    private var mmLoadedCategoriesJob: Job? = null
    private var mmRefreshContentJob: Job? = null
    private var mmUpdatedCategoriesJob: Job? = null

    /**
     * Observers get a whole new list through loadedCategories, and through updatedCategories a
     * list with as many sections as the one shown.
     */
    val loadedCategories = MutableLiveData<List<CategorySectionHolder>>()
    val updatedCategories = MutableLiveData<List<CategorySectionHolder>>()

    val showToolbarLoadingIndicator = MutableLiveData<Boolean>()
    val showContentLoadingFailedDialog = MutableLiveData<Boolean>()

    init {
        loadData()
    }

    fun checkForAutoHomeRefresh() {
        val savedDateString = sharedPreferences.getString("KEY_LAST_HOME_REFRESH_DATE", "") ?: ""

        // Refreshes when the stored date is missing, unparsable or older than five minutes
        try {
            val savedDate = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(savedDateString)
            val savedCalendar = Calendar.getInstance()
            savedCalendar.time = savedDate
            // Example: a saved time of 10:00 gives a check time of 10:05, so at 10:06 the throw
            // below leads into the refresh and at 10:04 nothing happens.
            savedCalendar.add(Calendar.MINUTE, 5)

            val checkDate = savedCalendar.time
            val currentDate = Date()
            if (currentDate.after(checkDate)) {
                throw Exception("Data should be refreshed!")
            }
        } catch (e: Exception) {
            refreshContent()
            // The date is saved even when refreshContent returns early because a refresh is
            // already running. It is written in the Date.toString form that the SimpleDateFormat
            // above reads back.
            sharedPreferences.edit().putString("KEY_LAST_HOME_REFRESH_DATE", Date().toString()).apply()
        }
    }

    fun refreshContent() {
        val job = mmRefreshContentJob

        // A refresh that is still running turns this call into a no-op instead of starting a
        // second download.
        if (job != null && job.isActive) {
            return
        }

        mmRefreshContentJob = GlobalScope.launch(Dispatchers.Main) {
            showToolbarLoadingIndicator.value = (true)

            val answer = withContext(Dispatchers.IO) {
                contentDownloader.updateContent()
            }

            // A null result is shown as a failure, but the list is still reloaded afterwards, so
            // the data already in the repository stays on screen.
            if (answer == null) {
                showContentLoadingFailedDialog.value = (true)
            }

            showToolbarLoadingIndicator.value = (false)
            loadData()
        }
    }

    private fun loadData() {
        topBannerViewModel.loadData()

        // The previous load is cancelled so that a slower, older query cannot overwrite a newer
        // list.
        mmLoadedCategoriesJob?.run {
            cancel()
        }
        mmLoadedCategoriesJob = GlobalScope.launch(Dispatchers.IO) {
            overviewRepository.dataChanged()

            val listOfCategories = overviewRepository.visibleCategoryHoldersAsync.await()
            withContext(Dispatchers.Main) {
                loadedCategories.value = (listOfCategories)
                showToolbarLoadingIndicator.value = (false)
            }
        }
    }

    fun updateData() {
        val shownCategories = loadedCategories.value
        // An empty list on screen stops the update; a null one, meaning nothing has loaded yet,
        // lets it go on.
        if (shownCategories != null) {
            val loadedCategories = shownCategories
            if (loadedCategories.isEmpty()) {
                return
            }
        }

        mmUpdatedCategoriesJob?.run {
            cancel()
        }

        mmUpdatedCategoriesJob = GlobalScope.launch(Dispatchers.IO) {
            overviewRepository.dataChanged()
            val newCategories = overviewRepository.visibleCategoryHoldersAsync.await()

            // The choice uses the list shown once the query is done. Example: 4 sections shown and
            // 4 new goes to updatedCategories; 4 shown and 5 new, or none shown, replaces
            // loadedCategories.
            val shownCategories = loadedCategories.value

            withContext(Dispatchers.Main) {
                // Same number of sections: update in place, otherwise replace the whole list
                if (shownCategories != null && shownCategories.size == newCategories.size) {
                    updatedCategories.value = (newCategories)
                } else {
                    loadedCategories.value = (newCategories)
                }
            }
        }
    }

    /**
     * Cancelling here stops any coroutine from writing to the LiveData once the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()

        mmRefreshContentJob?.run {
            cancel()
        }

        mmLoadedCategoriesJob?.run {
            cancel()
        }

        mmUpdatedCategoriesJob?.run {
            cancel()
        }
    }
}
