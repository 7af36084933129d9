/*
 * Shows a PDF file passed in the fragment arguments and lets the user share it through the
 * activity's toolbar share control. The arguments carry the file, a certificate flag and an
 * optional start page. onCreate decides whether the share control is visible and routes its click
 * to sharePdf. onCreateView configures the viewer, and onSaveInstanceState stores the current page
 * so a recreated view reopens there. Certificates are rendered fitted to width only; other
 * documents also get paging, snapping and a scroll handle.
 */
package com.synotia.lemon.pdf

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import java.io.File
import org.koin.android.ext.android.inject

class PdfViewFragment : Fragment() {

    private val clientConfig: ClientConfig by inject()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The page is stored only if the view still exists; otherwise nothing is saved and
        // onCreateView falls back to the start page argument.
        view?.findViewById<PDFView>(R.id.pdfView)?.run {
            outState.putInt("state_current_page", currentPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isCertificate = arguments?.getBoolean("arg_is_certificate", false) ?: false

        activity?.findViewById<RelativeLayout>(R.id.toolbarShare)?.run {
            // The control is visible when content sharing is enabled, or when this is a
            // certificate and certificate sharing is enabled; a certificate with only
            // hasShareContent true still shows it.
            visibility = if ((isCertificate && clientConfig.hasShareCertificates) ||
                    clientConfig.hasShareContent) View.VISIBLE else View.GONE
            setOnClickListener { sharePdf() }
        }
    }

    private fun sharePdf() {
        context?.let {
            // Nothing happens if there is no context, no file argument, or the argument is not a
            // File.
            arguments?.getSerializable("arg_pdf_file")?.let { file ->
                if (file is File) {
                    val uri = FileProvider.getUriForFile(it, "com.synotia.wustenrot", file)

                    val targetShareIntent = Intent(Intent.ACTION_SEND)
                    targetShareIntent.type = "application/pdf"
                    targetShareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The read grant lets the receiving app open the content URI without needing
                    // access to the file itself.
                    targetShareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                    // If no installed app can take a PDF send, a toast is shown instead of
                    // starting the chooser.
                    if (targetShareIntent.resolveActivity(it.packageManager) != null) {
                        startActivity(Intent.createChooser(targetShareIntent, null))
                    } else {
                        Toast.makeText(it, getString(R.string.sharing_no_app_found), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val arguments = arguments ?: throw IllegalArgumentException("PdfViewFragment needs arguments")
        val isCertificate = this.arguments?.getBoolean("arg_is_certificate", false) ?: false

        val view = inflater.inflate(R.layout.fragment_pdf, container, false)
        // A saved page takes priority over the start page argument, so a recreated fragment keeps
        // the reader's place; with neither present, page 0 opens.
        val page = savedInstanceState?.run {
            getInt("state_current_page", 0)
        } ?: arguments.getInt("arg_start_page", 0)

        // The cast requires the arguments to hold a File under this key; any other value throws
        // here.
        val file = arguments.getSerializable("arg_pdf_file") as File

        view.findViewById<PDFView>(R.id.pdfView).run {
            setBackgroundColor(Color.TRANSPARENT)

            // This branch ignores the computed page, so certificates always open on the viewer's
            // default page.
            if (isCertificate) {
                fromFile(file)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load()
            } else {
                fromFile(file).defaultPage(page)
                        .spacing(8)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .autoSpacing(true)
                        .pageFling(true)
                        .pageSnap(true)
                        .scrollHandle(DefaultScrollHandle(context))
                        .load()
            }
        }

        return view
    }

    companion object {
        /**
         * Builds arguments for certificate mode; no start page is set, matching that mode ignoring
         * it.
         */
        fun bundleForCertificate(file: File): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("arg_pdf_file", file)
            bundle.putBoolean("arg_is_certificate", true)

            return bundle
        }
    }
}
