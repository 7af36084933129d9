/*
 * Displays one image from a URL full screen in a zoomable view loaded by Glide, and closes with a
 * zoom-out animation on a background tap, the up button or back. When the share control is shown,
 * sharing downloads the image through Glide on an IO thread. It copies the image into the download
 * directory under a timestamped name and offers it to other apps through a FileProvider content
 * URI and a chooser.
 */
package com.synotia.lemon.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.ext.visible
import com.synotia.lemon.images.GlideApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.io.File

class FullScreenImageActivity : BaseActivity() {

    companion object {
        private const val KEY_IS_SHAREABLE = "KEY_IS_SHAREABLE"
        const val KEY_URL = "KEY_URL"

        /**
         * isShareable defaults to true, matching the default read in onCreate, so callers pass
         * false only to hide sharing.
         */
        fun newIntent(
            context: Context,
            pictureUrl: String,
            isShareable: Boolean = true
        ): Intent {
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putExtra(KEY_URL, pictureUrl)
            intent.putExtra(KEY_IS_SHAREABLE, isShareable)
            return intent
        }
    }

    private val downloadManager: LemonDownloadManager by inject()
    private lateinit var pictureUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
        pictureUrl = intent.getStringExtra(KEY_URL) ?: ""

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val ab = supportActionBar
        ab?.setTitle(null)
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setHomeAsUpIndicator(R.drawable.ic_close)

        GlideApp.with(this)
            .load(pictureUrl)
            .into(findViewById<PhotoView>(R.id.actFullScreenPicture))

        findViewById<LinearLayout>(R.id.container).setOnClickListener {
            onClose()
        }

        findViewById<RelativeLayout>(R.id.toolbarShare).setOnClickListener {
            // Share this image.
            share()
        }
        findViewById<RelativeLayout>(R.id.toolbarShare).visible(intent.getBooleanExtra(KEY_IS_SHAREABLE, true))
    }

    private fun share() {
        Timber.d("----- share")
        GlobalScope.launch(Dispatchers.Main) {
            // Glide's download returns a future whose get blocks, so it runs on the IO dispatcher
            // while Main awaits the result.
            val fileAsync = async(Dispatchers.IO) {
                try {
                    Glide.with(this@FullScreenImageActivity)
                        .download(pictureUrl)
                        .submit()
                        .get()
                } catch (e: Exception) {
                    Timber.e(e, "----- share download failed")
                    // Any failure yields null, which makes the launch block return without
                    // sharing.
                    null
                }
            }

            val sharePath = fileAsync.await()?.path ?: return@launch
            Timber.d("----- sharePath: $sharePath")
            val initialFile = File(sharePath)
            val sharedFile =
                File(downloadManager.getDownloadDir(), "${resources.getString(R.string.share_image_name)}${System.currentTimeMillis()}.jpg")

            initialFile.copyTo(sharedFile)

            // The authority must match a FileProvider declared in the manifest that covers the
            // download directory, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                this@FullScreenImageActivity,
                "com.synotia.wustenrot",
                sharedFile
            )

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.type = "image/jpg"

            startActivity(
                Intent.createChooser(
                    shareIntent,
                    resources.getText(R.string.share_intent_title)
                )
            )
        }

    }

    override fun onBackPressed() {
        // super finishes the activity; onClose then adds the zoom-out exit transition.
        super.onBackPressed()
        onClose()
    }

    override fun onSupportNavigateUp(): Boolean {
        onClose()
        return true
    }

    private fun onClose() {
        finish()
        // Gives no enter animation to the revealed screen, and this activity leaves with zoom_out.
        overridePendingTransition(0, R.anim.zoom_out)
    }
}
