/*
 * Wraps asset downloads in in-app popups: a size-stating confirmation (or an offline alert) for a
 * list of assets, then a non-cancelable progress dialog whose DownloadView receives progress. The
 * progress dialog is kept in mmCurrentDialog so closeDialog can dismiss it from whichever download
 * callback ends the work. showDownloadDialog needs lifecycleOwner set beforehand; it finds the
 * dialog root in that owner's activity and hands off to the list download. Single assets go to
 * LemonDownloadManager directly, lists to LemonDownloadAllManager.
 */
package com.synotia.lemon.download

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.RelativeLayout.CENTER_IN_PARENT
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.synotia.lemon.R
import com.synotia.lemon.content.totalFileSize
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.view.DownloadView

class DownloadDialogManager(
    private val context: Context,
    private val downloadManager: LemonDownloadManager,
    private val downloadAllManager: LemonDownloadAllManager
) {

    /**
     * Only the most recently shown progress dialog is tracked, so a second displayDownloadDialog
     * call replaces the reference and the earlier dialog can no longer be closed here.
     */
    private var mmCurrentDialog: PopupDialog? = null

    /**
     * Downloads one asset with no confirmation step; the progress dialog appears first so the
     * progress callback has a view to update.
     */
    fun download(item: Asset, rootView: ViewGroup, onDownloadFinished: () -> Unit) {
        val downloadView = displayDownloadDialog(rootView) {
            // The cancel button only asks the download manager to stop; closing is left to the
            // download's ending callbacks.
            downloadManager.cancelDownloadIfRunning()
        }
        // Each of the three ending callbacks closes the dialog and then calls onDownloadFinished,
        // so the caller hears back whatever the outcome.
        // Forced: a download is offered only when the file is missing or older than the content.
        downloadManager.getContentOrDownload(item, true, { file ->
            closeDialog()
            onDownloadFinished()
        }, { exception ->
            closeDialog()
            onDownloadFinished()
        }, {
            closeDialog()
            onDownloadFinished()
        }, { downloadedBytes, totalBytes ->
            downloadView.setProgress(downloadedBytes, totalBytes)
        })
    }

    /**
     * The screen whose activity holds the dialog root, and what runs after a download started by
     * showDownloadDialog.
     */
    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Read only when the downloads end, so a value assigned after showDownloadDialog is called
     * still runs.
     */
    var callback: (() -> Unit)? = null

    /**
     * Asks to download the given content over the lifecycle owner's dialog root, titled with
     * [title]; the callback runs when the downloads end.
     */
    fun showDownloadDialog(title: String, onResumeAction: OnResumeAction, downloadableContent: DownloadableContent) {
        val owner = lifecycleOwner
        // A Fragment not attached to an activity yields null, and the Activity cast then fails, so
        // nothing is shown in that case.
        val activity = (owner as? Fragment)?.activity ?: owner as? Activity ?: return
        // Without a view with id dialogRoot in the activity's layout, the call returns silently.
        val rootView = activity.findViewById<ViewGroup>(R.id.dialogRoot) ?: return
        download(downloadableContent.assets, rootView, title) { callback?.invoke() }
    }

    /**
     * When offline, or when the user presses the secondary button on the question,
     * onDownloadFinished is not invoked.
     */
    fun download(items: List<Asset>, rootView: ViewGroup, title: String? = null, onDownloadFinished: () -> Unit) {
        val totalFileSize = items.totalFileSize

        if (Simple.isOnline(context)) {
            // The summed file size of all items is formatted into the question, e.g. the total of
            // every asset's declared size.
            val bodyText = context.getString(R.string.ask_download_all_info, Simple.formatBytes(totalFileSize))
            PopupDialog.Builder(context, rootView).apply {
                // A given title replaces the default question title; the body text stays the same.
                if (title != null) this.title(title) else title(R.string.ask_download_all_title)
                body(bodyText)
                primaryButton(R.string.ask_download_all_load) {
                    val downloadView = displayDownloadDialog(rootView) {
                        // Cancelling goes through the batch manager, which reports the batch
                        // finished, and that closes this dialog.
                        downloadAllManager.cancel()
                    }
                    // Progress arrives already summed over the whole batch.
                    downloadAllManager.download(items, { downloadedBytes, totalBytes ->
                        downloadView.setProgress(downloadedBytes, totalBytes)
                    }) {
                        closeDialog()
                        onDownloadFinished()
                    }
                }
                secondaryButton(R.string.button_cancel) {}
                show()
            }
        } else {
            PopupDialog.Builder(context, rootView).apply {
                title(R.string.alert_no_internet_title)
                body(R.string.alert_no_internet_info)
                primaryButton(R.string.button_ok) {}
                show()
            }
        }
    }

    private fun displayDownloadDialog(rootView: ViewGroup, onDownloadCanceled: () -> Unit): DownloadView {
        val downloadView = DownloadView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // -1 is the value RelativeLayout uses for true in a verb rule, centering the view.
                addRule(CENTER_IN_PARENT, -1)
            }
        }

        mmCurrentDialog = PopupDialog.Builder(context, rootView).apply {
            title(R.string.download_title)
            customView(downloadView)
            // The dialog cannot be dismissed by the user except through the cancel button;
            // otherwise closeDialog removes it.
            isCancelable(false)
            secondaryButton(R.string.download_cancel) { onDownloadCanceled() }
        }.show()

        return downloadView
    }

    private fun closeDialog() {
        // Clearing the reference makes a repeated call do nothing.
        mmCurrentDialog?.close()
        mmCurrentDialog = null
    }
}
