/*
 * Opens an asset for viewing, first downloading it behind a progress popup when needed. Links skip
 * the popup and open directly. For other types a non-cancelable popup with a progress view is
 * shown while the download manager returns or fetches the content, and the success callback closes
 * the popup before calling onView. Progress updates and the final open are posted through a
 * Handler, which moves them onto the thread whose looper it was created with.
 */
package com.synotia.lemon.content

import android.content.Context
import android.os.Handler
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.view.DownloadView

class DownloadHelper(private val context : Context, private val managerLemon : LemonDownloadManager) {

    private var handler = Handler()

    fun startDownload(dialogRootView : ViewGroup, asset : Asset, onView : () -> Unit) {
        if (asset.contentType == ContentType.LINK) {
            handler.post { onView() }
        } else {

            val downloadView = DownloadView(context)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            downloadView.layoutParams = layoutParams

            val dialog = PopupDialog.Builder(context, dialogRootView)
                    .title(R.string.download_title)
                    .customView(downloadView)
                    .isCancelable(false)
                    .secondaryButton(R.string.download_cancel) {
                        managerLemon.cancelDownloadIfRunning()
                    }
                    .show()

            // The two middle callbacks close the popup without calling onView, and unlike the
            // success and progress callbacks they are not posted through the handler.
            managerLemon.getContentOrDownload(asset, false, {
                handler.post {
                    dialog.close()
                    onView()
                }
            }, {
                dialog.close()
            }, {
                dialog.close()
            }, { current, total ->
                handler.post {
                    downloadView.setProgress(current, total)
                }
            })
        }
    }
}
