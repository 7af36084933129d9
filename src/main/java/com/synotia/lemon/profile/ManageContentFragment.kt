/*
 * Shows the user's cached content assets and offers actions to download every uncached asset,
 * delete all or single cached files, and remove learning progress on the server. The download and
 * remove-progress actions first pass through checkOnline. Every action that changes the cache ends
 * by calling updateContents, which reloads the list and the used-space total. All popups are
 * attached to the activity's dialog root, so they are only opened while the fragment is attached.
 * Work is launched in GlobalScope, so a coroutine can finish after the view is gone; callbacks
 * therefore re-read `view` before refreshing.
 */
package com.synotia.lemon.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.isMissingContent
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.util.isTablet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

class ManageContentFragment : BaseFragment() {
    internal val downloadDialogManager: DownloadDialogManager by inject()
    internal val cacheManager: CacheManager by inject()
    private val networkState: NetworkState by inject()
    private val networkManager: NetworkManager by inject()

    /**
     * Resolved again on every access. It throws rather than returning null when the fragment has
     * no activity.
     */
    internal val rootDialogView: ViewGroup
        get() {
            val activity = activity ?: throw IllegalAccessException("Dialog view can not be accessed when activity is null!")
            return activity.findViewById<ViewGroup>(R.id.dialogRoot)
        }

    /**
     * Refreshes the list so files added or removed while the screen was hidden appear. `view` is
     * null if no view has been created yet.
     */
    override fun onResume() {
        super.onResume()
        if (view != null)
            updateContents(view as ViewGroup)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_manage_content, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        view.findViewById<Button>(R.id.profile_load_all_button).setOnClickListener { downloadAll() }
        view.findViewById<Button>(R.id.profile_delete_all_button).setOnClickListener { deleteAll() }
        view.findViewById<Button>(R.id.profile_remove_progress_button).setOnClickListener(RemoveProgressClickListener(this))
        // On tablets the root's layout params are replaced with match-parent ones whose top margin
        // is zero.
        if (isTablet()) {
            val layout = view.findViewById<FrameLayout>(R.id.root)
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = 0
            layout.layoutParams = params
        }
        // The inflated view is passed in directly because the fragment's own `view` is not set
        // until onCreateView returns.
        updateContents(view as ViewGroup)
        return view
    }

    private fun downloadAll() {
        if (!checkOnline()) {
            return
        }

        // The uncached list is built on IO, then the dialog is opened on Main. Its completion
        // callback refreshes only if the view still exists.
        GlobalScope.launch(Dispatchers.Main) {
            val uncachedItems = withContext(Dispatchers.IO) {
                cacheManager.notCachedAssets()
            }

            downloadDialogManager.download(uncachedItems, rootDialogView) {
                (view as? ViewGroup)?.let { updateContents(it) }
            }
        }
    }

    private fun deleteAll() {
        val activity = requireActivity()
        openDeleteAllDialog(activity, deleteFinishedListener = {
            // Wait for all delete operations before refreshing the list
            GlobalScope.launch(Dispatchers.Main) {
                // A child of the outer Main coroutine; join suspends that coroutine without
                // blocking the main thread.
                val job = launch(Dispatchers.IO) {
                    cacheManager.deleteAllCachedFiles()
                }
                job.join()
                (view as? ViewGroup)?.let { updateContents(it) }
            }
        })
    }

    /**
     * The listener runs when the primary button is pressed, so the deletion itself starts there.
     * Cancel only closes the dialog.
     */
    private fun openDeleteAllDialog(activity: Activity, deleteFinishedListener: () -> Unit) {
        PopupDialog.Builder(activity, rootDialogView)
                .title(activity.getString(R.string.ask_delete_all_title))
                .body(activity.getString(R.string.ask_delete_all_info))
                .primaryButton(R.string.ask_delete_all_button) { deleteFinishedListener() }
                .secondaryButton(R.string.button_cancel) {}
                .show()
    }

    internal fun onRemoveProgress() {
        if (checkOnline()) {
            Timber.d("----- removeProgress")
            GlobalScope.launch(Dispatchers.IO) {
                networkManager.removeLearningProgress()
            }
        }
    }

    internal fun askToDeleteContent(asset: Asset) {
        PopupDialog.Builder(requireContext(), rootDialogView)
                .title(R.string.alert_settings_delete_title)
                .body(R.string.alert_settings_delete_info)
                .primaryButton(R.string.button_ok) {
                    deleteContent(asset)
                }
                .secondaryButton(R.string.button_cancel) {}
                .show()
    }

    /**
     * The cached file is deleted on the calling thread, here the dialog button's, before the list
     * is refreshed.
     */
    private fun deleteContent(asset: Asset) {
        cacheManager.deleteCachedFile(asset)
        (view as? ViewGroup)?.let { updateContents(it) }
    }

    /**
     * Cached assets whose content is missing are dropped, and the rest are listed largest first.
     */
    internal fun updateContents(rootView: ViewGroup) {
        GlobalScope.launch(Dispatchers.Main) {
            val cachedContent = withContext(Dispatchers.IO) {
                cacheManager.cachedAssets().filter { !it.isMissingContent() }
            }
            val sortedAssets = cachedContent.sortedByDescending { it.fileSize }
            val adapter = ManageAssetsAdapter(sortedAssets) { asset -> askToDeleteContent(asset) }

            // swapAdapter with true also drops the old views. The safe call skips the swap if the
            // layout has no list.
            rootView.findViewById<RecyclerView>(R.id.recyclerView)?.swapAdapter(adapter, true)

            // A null size counts as zero; for sizes 300, null and 200 the total is 500 bytes.
            val fileSize = sortedAssets.fold(0L) { total, asset -> total + (asset.fileSize ?: 0) }
            rootView.findViewById<TextView>(R.id.used_space).text = Simple.formatBytes(fileSize)
        }
    }

    // region Check if online

    private fun checkOnline(): Boolean {
        // Offline always returns false. The popup is shown only when an activity is attached.
        if (!networkState.isOnline()) {
            activity?.let {
                PopupDialog.Builder(it, rootDialogView)
                        .title(R.string.alert_no_internet_title)
                        .body(R.string.alert_no_internet_info)
                        .primaryButton(R.string.button_ok) {}
                        .show()
            }
            return false
        }

        return true
    }

    // endregion
}
