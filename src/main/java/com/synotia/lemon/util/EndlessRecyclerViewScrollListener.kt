package com.synotia.lemon.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the user scrolls close to the end that holds the oldest items: the
 * top for a list stacked from the end (a chat, newest at the bottom), otherwise the bottom.
 * One request at a time: the next one waits until the list has grown.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        // A shorter list than before means it was replaced, so paging starts again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        val towardsOlder = if (layoutManager.stackFromEnd) dy < 0 else dy > 0
        val nearOlderEnd = if (layoutManager.stackFromEnd)
            layoutManager.findFirstVisibleItemPosition() <= VISIBLE_THRESHOLD
        else
            layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount
        if (!loading && towardsOlder && nearOlderEnd) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount, view)
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    private companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
