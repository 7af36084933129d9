/*
 * Downloads a list of assets one after another through LemonDownloadManager, starting each next
 * item from the previous item's completion callback. Progress is reported for the whole batch
 * against the sum of declared file sizes. download resets all counter and callback fields, so only
 * one batch is tracked at a time and a new call overwrites a running one. cancel sets a flag
 * checked before each next item.
 */
package com.synotia.lemon.download

import com.synotia.lemon.persistence.Asset

class LemonDownloadAllManager(
    private val downloadManager: LemonDownloadManager
) {

    private var mmOnProgress: ((Long, Long) -> Unit)? = null
    private var mmOnDownloadFinished: (() -> Unit)? = null
    private var mmShouldCancelDownload = false
    private var mmTotalDownloadBytes = 0L
    /**
     * Bytes of items already finished, added to the running item's bytes for progress.
     */
    private var mmDownloadBytes = 0L
    /**
     * Also the index of the next item to fetch.
     */
    private var mmDownloadedAssetsCount = 0

    fun download(
        items: List<Asset>,
        onProgress: (downloadProgressBytes: Long, totalBytes: Long) -> Unit,
        onDownloadFinished: () -> Unit
    ) {
        mmShouldCancelDownload = false
        mmTotalDownloadBytes = 0L
        mmDownloadBytes = 0L
        mmDownloadedAssetsCount = 0
        // Missing sizes count as zero: sizes 100, null and 300 give a total of 400.
        items.forEach { asset -> mmTotalDownloadBytes += (asset.fileSize ?: 0) }
        mmOnDownloadFinished = onDownloadFinished
        mmOnProgress = onProgress

        downloadNextItem(items)
    }

    fun cancel() {
        mmShouldCancelDownload = true
        downloadManager.cancelDownloadIfRunning()
        mmOnDownloadFinished?.invoke()
        // The item still running ends the chain later; the batch is reported finished only once.
        mmOnDownloadFinished = null
    }

    private fun downloadNextItem(items: List<Asset>) {
        if (mmShouldCancelDownload) {
            mmOnDownloadFinished?.invoke()
            return
        }

        // An empty list ends at once, calling onDownloadFinished synchronously from download.
        if (mmDownloadedAssetsCount == items.size) {
            mmOnDownloadFinished?.invoke()
            return
        }

        val currentItem = items[mmDownloadedAssetsCount]

        // With 100 bytes finished and the current item at 50, progress reports 150 of 400.
        downloadManager.getContentOrDownload(currentItem, true, { file ->
            mmDownloadBytes += file.length()
            mmDownloadedAssetsCount++
            downloadNextItem(items)
        }, { exception ->
            mmDownloadBytes++
            mmDownloadedAssetsCount++
            downloadNextItem(items)
        }, {
            // This callback ends the whole batch without moving to further items.
            mmOnDownloadFinished?.invoke()
        }, { currentItemDownloadedBytes, currentItemTotalBytes ->
            mmOnProgress?.invoke(mmDownloadBytes + currentItemDownloadedBytes, mmTotalDownloadBytes)
        })
    }
}
