package com.synotia.lemon.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for more items when the list is scrolled up to its first rows: the lists it serves show the
 * newest item at the bottom and load older ones on top. One request at a time: the next waits
 * until the list has grown; a list that shrinks (emptied or replaced) starts again at page 0.
 */
abstract class EndlessRecyclerViewScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = false

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            loading = false
        }
        if (loading && totalItemCount > previousTotalItemCount) loading = false
        if (!loading) previousTotalItemCount = totalItemCount

        if (!loading && dy < 0 && layoutManager.findFirstVisibleItemPosition() <= VISIBLE_THRESHOLD) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount, recyclerView)
        }
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
