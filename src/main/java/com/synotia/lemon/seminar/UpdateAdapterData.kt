/*
 * Rebuilds a folder's seminar items under the active filter option, puts them into the adapter,
 * then refreshes the filter options. Items and filter options are computed on the calling
 * dispatcher. Only the adapter and view updates switch to Main.
 */
package com.synotia.lemon.seminar

import com.synotia.lemon.seminar.adapter.SeminarViewAdapter
import com.synotia.lemon.seminar.adapter.SeminarViewItem
import com.synotia.lemon.seminar.filter.FilterOptionView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SeminarFolderFragment.refreshAdapterData(seminarFolderId: Int, seminarAdapter: SeminarViewAdapter?, filterOptionView: FilterOptionView) {

    // This is null when the folder is missing, and is passed on to the detail screen as is.
    val folderTitle = seminarFolderDao.get(seminarFolderId)?.title1

    val filteredSeminars = getFilteredSeminars(
        seminarFolderId,
        filterOptionView.activeFilterOption
    )

    // - items are built off the main thread; replacing them and the notify switch to Main
    val newItems = filteredSeminars.map { filteredSeminar ->

        SeminarViewItem(

            filteredSeminar.seminar.id,
            filteredSeminar.seminar.title1,
            filteredSeminar.seminar.title2,
            filteredSeminar.seminar.detailImageUrl,
            filteredSeminar.seminar.mandatory == 1,
            filteredSeminar.seminar.isWebinar == 1) {

            // The trailing lambda opens the seminar's detail with all of its venue ids and the
            // folder title.
            lemonNavigator.navigateToSeminarDetail(
                filteredSeminar.seminar.id,
                filteredSeminar.seminarVenues.map { it.id },
                folderTitle
            )
        }
    }

    withContext(Dispatchers.Main) {

        seminarAdapter?.items = newItems
        seminarAdapter?.notifyDataSetChanged()
    }

    // Filter options are loaded only after the adapter has been updated.
    val filterOptions = getFilterOptions(
        seminarFolderId
    )

    withContext(Dispatchers.Main) {

        filterOptionView.setFilterOptions(
            filterOptions
        )
    }
}
