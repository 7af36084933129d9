/*
 * Looks up a visible category section holder by id on the IO dispatcher and publishes it on the
 * main thread through one of two LiveData fields. Loading and updating keep separate jobs, so a
 * new call cancels only the previous call of its own kind; updating first runs the repository's
 * change step.
 */
package com.synotia.lemon.home.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.persistence.OverviewRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryViewModel(val overviewRepository: OverviewRepository) : ViewModel() {

    var mmLoadingCategoryJob: Job? = null
    var mmUpdatingCategoryJob: Job? = null

    val loadedCategorySectionHolder = MutableLiveData<CategorySectionHolder>()
    val updatedCategorySectionHolder = MutableLiveData<CategorySectionHolder>()

    fun loadData(categoryId: Int) {

        // Cancelling first keeps a slow earlier lookup from publishing after a newer call has
        // started.
        mmLoadingCategoryJob?.cancel()

        mmLoadingCategoryJob = GlobalScope.launch(Dispatchers.Main) {

            val categorySectionHolder = withContext(Dispatchers.IO) {
                // If no visible holder has this id, the result is null and neither LiveData is set.
                overviewRepository.visibleCategoryHoldersAsync.await()
                    .firstOrNull { categorySectionHolder -> categorySectionHolder.category.id == categoryId }
            } ?: return@launch

            loadedCategorySectionHolder.value = categorySectionHolder
        }
    }

    fun updateData(categoryId: Int) {

        mmUpdatingCategoryJob?.cancel()

        mmUpdatingCategoryJob = GlobalScope.launch(Dispatchers.Main) {

            withContext(Dispatchers.IO) {
                // This call returns before the holders are awaited, so the search runs after the
                // change step.
                overviewRepository.dataChanged()
            }

            val categorySectionHolder = withContext(Dispatchers.IO) {
                overviewRepository.visibleCategoryHoldersAsync.await()
                    .firstOrNull { categorySectionHolder -> categorySectionHolder.category.id == categoryId }
            } ?: return@launch

            // Observers can tell update results apart from initial loads by which field they
            // watch.
            updatedCategorySectionHolder.value = categorySectionHolder
        }
    }

    override
    /**
     * GlobalScope is not tied to the ViewModel, so both jobs are cancelled here by hand.
     */
    fun onCleared() {
        super.onCleared()
        mmLoadingCategoryJob?.cancel()
        mmUpdatingCategoryJob?.cancel()
    }
}
