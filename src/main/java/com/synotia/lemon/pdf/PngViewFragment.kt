/*
 * Shows a PNG from either a local path or a URL, and shares it as an image through the activity's
 * toolbar share control. onCreateView reads the path and URL from the arguments, loads whichever
 * applies into the image view (a non-blank URL wins) and hooks up the share click. share runs a
 * coroutine that resolves a local file on the IO dispatcher, either the path itself or a Glide
 * download of the URL. It then copies that file under a timestamped name into the certificate
 * directory and offers it through a send chooser. The companion builds argument bundles that each
 * set only one of the two keys.
 */
package com.synotia.lemon.pdf

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.synotia.lemon.R
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.images.GlideApp
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

class PngViewFragment : BaseFragment() {
    /**
     * path and url are assigned in onCreateView from the arguments, with empty strings when a key
     * is missing; share reads both to decide where the image comes from.
     */
    lateinit var path: String
    /**
     * Assigned only inside share, from the resolved source file just before it is copied.
     */
    lateinit var sharePath: String
    lateinit var url: String

    internal val lemonDownloadManager: LemonDownloadManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.png_viewer, container, false)

        path = arguments?.getString("arg_png_file") ?: ""
        url = arguments?.getString("arg_png_url") ?: ""

        // A blank URL selects the local file; a bundle from bundleForFile has no URL key, so url
        // is empty and this branch runs.
        if (url.isBlank()) {
            GlideApp.with(this)
                    .load(File(path))
                    .centerInside()
                    .into(view.findViewById<ImageView>(R.id.pngView))
        } else {
            // The spinner is shown only for network loads, and the listener hides it on both
            // success and failure.
            view.findViewById<ProgressBar>(R.id.progress).apply {
                visibility = View.VISIBLE
            }

            GlideApp.with(this)
                    .load(url)
                    .centerInside()
                    .addListener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                            // Returning false lets Glide carry on with its normal handling of the
                            // target.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                            return false
                        }

                    })
                    .into(view.findViewById<ImageView>(R.id.pngView))
        }

        activity?.findViewById<RelativeLayout>(R.id.toolbarShare)?.run {
            setOnClickListener { share() }
        }

        setHasOptionsMenu(true)

        return view
    }

    private fun share() {
        // Any exception in the coroutine is logged rather than crashing; code after the await
        // resumes on the main thread, where startActivity is called.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> Timber.e(e) }) {
            val job = async(Dispatchers.IO) {
                // submit().get() blocks until the download finishes, which is why it runs on the
                // IO dispatcher; for a URL the result is the file Glide downloaded.
                if (url.isBlank()) File(path) else Glide.with(this@PngViewFragment).download(url).submit().get()
            }

            val path = job.await()
            sharePath = path.path
            Timber.d("----- sharePath: $sharePath")

            val fileOrig = File(sharePath)
            // copyTo throws if the target already exists, so the millisecond timestamp gives each
            // share its own file name.
            val file = File(lemonDownloadManager.getCertificateDir(), resources.getString(R.string.share_certificate_name) + System.currentTimeMillis() + ".png")
            fileOrig.copyTo(file)
            val outputUri = FileProvider.getUriForFile(requireContext(), "com.synotia.wustenrot", file)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, outputUri)
                // The read grant lets the chosen app open the content URI for the copied file.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "image/png"
            }

            startActivity(Intent.createChooser(intent, resources.getText(R.string.share_intent_title)))
        }
    }

    companion object {
        /**
         * Only the file key is set, so url reads as empty and the local-file branch is used for
         * both display and sharing.
         */
        fun bundleForFile(path: String): Bundle {
            val bundle = Bundle()
            bundle.putString("arg_png_file", path)
            return bundle
        }

        /**
         * Only the URL key is set; path becomes an empty string, which is never used because the
         * URL branch handles both display and sharing.
         */
        fun bundleForUrl(url: String): Bundle {
            val bundle = Bundle()
            bundle.putString("arg_png_url", url)
            return bundle
        }
    }
}
