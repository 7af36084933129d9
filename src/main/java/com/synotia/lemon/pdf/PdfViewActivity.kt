/*
 * Shows a PDF file passed in the intent extras and lets the user share it or enter a password.
 * onCreate builds a PdfData from the extras and connects the view model's live values to the
 * toolbar, the share button, the share chooser, the PDF view and the error dialog. It then asks
 * the view model to load the title and the file. A load error opens a dialog that either reloads
 * the same PdfData with a typed password or closes the screen. onPause reports the page reached
 * for the content id, and bundleFor writes the extras this screen reads.
 */
package com.synotia.lemon.pdf

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.synotia.lemon.BaseActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import kotlinx.android.synthetic.main.activity_pdf.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class PdfViewActivity : BaseActivity() {

    internal val contentManager: ContentManager by inject()
    internal val clientConfig: ClientConfig by inject()

    internal val viewModel: PdfViewModel by viewModel()

    // -123 marks a missing content id
    private fun getContentId(): Int? = intent?.getIntExtra(ARG_CONTENT_ID, -123)
    private fun getTitleExtra(): String? = intent?.getStringExtra(ARG_TITLE)
    private fun getSubTitle(): String? = intent?.getStringExtra(ARG_SUBTITLE)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        toolbar.setNavigationOnClickListener { finish() }
        share_btn.setOnClickListener { viewModel.onShareClicked() }

        pdfView.setBackgroundColor(Color.TRANSPARENT)
        // The first load has no password, and the start page is 0 when bundleFor was given none.
        val data = PdfData(
                intent.getSerializableExtra(ARG_PDF_FILE) as File,
                intent.getIntExtra(ARG_START_PAGE, 0),
                null
        )

        viewModel.toolbarTitle.observe(this, Observer { toolbar.title = it })
        viewModel.shareFileEnabled.observe(this, Observer {
            share_btn.visibility = if (it) View.VISIBLE else View.GONE
        })
        // The file is turned into a content URI through FileProvider, and its authority must match
        // a provider declared for the app. The read-grant flag lets the chosen app open that URI.
        viewModel.sharedFile.observe(this, Observer { file ->
            val uri = FileProvider.getUriForFile(
                    this@PdfViewActivity,
                    "com.synotia.wustenrot",
                    file
            )

            Intent().also {
                it.action = Intent.ACTION_SEND
                it.putExtra(Intent.EXTRA_STREAM, uri)
                it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                it.type = "application/pdf"
                startActivity(Intent.createChooser(it, resources.getText(R.string.share_intent_title)))
            }
        })
        // The page index is 0-based here. A null password is passed on as an empty string. Load
        // failures go to the view model's onError.
        viewModel.pdfFile.observe(this, Observer { d ->
            pdfView.fromFile(d.file)
                    .defaultPage(d.startPage)
                    .spacing(8)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .autoSpacing(true)
                    .pageFling(true)
                    .pageSnap(true)
                    .scrollHandle(DefaultScrollHandle(this))
                    .onError { viewModel.onError(it) }
                    .password(d.password ?: "")
                    .load()
        })
        // With hasEncryptedPdf set, the dialog asks for a password and shows an input field.
        // Without it, the dialog only reports the failure.
        viewModel.error.observe(this, Observer {
            val input = EditText(this)
            input.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            input.hint = getString(R.string.ShowPDFPasswordNeededTextFieldPlaceholder)
            // The padding stays 0 when the theme does not resolve dialogPreferredPadding.
            var padding = 0
            val t = TypedValue()
            if (theme.resolveAttribute(R.attr.dialogPreferredPadding, t, true)) {
                padding = TypedValue.complexToDimensionPixelSize(t.data, resources.displayMetrics)
            }
            val container = FrameLayout(this)
            container.setPadding(padding, 0, padding, 0)
            container.addView(input)
            AlertDialog.Builder(this).apply {
                setTitle(if (clientConfig.hasEncryptedPdf) R.string.ShowPDFPasswordNeededHeader else R.string.ShowPDFErrorPasswordNeededHeader)
                setMessage(if (clientConfig.hasEncryptedPdf) R.string.ShowPDFPasswordNeededText else R.string.ShowPDFErrorPasswordNeededText)
                if (clientConfig.hasEncryptedPdf) setView(container)
                setPositiveButton(if (clientConfig.hasEncryptedPdf) R.string.ShowPDFPasswordNeededOpenButton else R.string.button_ok,
                        { _, _ ->
                            // A document that fails without a password question cannot be shown.
                            if (clientConfig.hasEncryptedPdf) viewModel.loadPdf(data.copy(password = input.text.toString())) else finish()
                        })
            }.show()
        })

        viewModel.loadTitle(getTitleExtra(), getSubTitle())
        viewModel.loadPdf(data)
    }

    override fun onPause() {
        // Progress is logged only when a content id was passed in. If the view is missing, the
        // logging is skipped.
        getContentId()?.let {
            if (it != -123) {
                val currentPageIndex = pdfView?.currentPage ?: return@let
                val pageCount = pdfView?.pageCount ?: return@let
                // The launch runs outside the activity's lifecycle, so it can go on after the
                // screen closes. The intent is read inside the coroutine.
                GlobalScope.launch {
                    // The page is sent 1-based. With 10 pages and the current index at 9, it logs
                    // page 10.0 as finished.
                    contentManager.logContentProgress(
                            it,
                            currentPageIndex.toDouble() + 1,
                            currentPageIndex + 1 >= pageCount,
                            intent.getIntExtra(ARG_POINTS, 0)
                    )
                }
            }
        }
        super.onPause()
    }

    companion object {

        private const val ARG_POINTS = "arg_points"
        private const val ARG_PDF_FILE = "arg_pdf_file"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_SUBTITLE = "arg_subtitle"
        private const val ARG_CONTENT_ID = "arg_content_id"
        private const val ARG_START_PAGE = "arg_start_page"

        /**
         * Builds the extras this activity reads. Null optional values are left out, so the reader
         * falls back to start page 0 and the missing-id marker.
         */
        fun bundleFor(
            pdfFile: File,
            points: Int,
            contentId: Int? = null,
            startPage: Int? = null,
            title: String? = null,
            subTitle: String? = null
        ): Bundle {
            return Bundle().apply {
                putSerializable(ARG_PDF_FILE, pdfFile)
                putInt(ARG_POINTS, points)
                contentId?.let {
                    putInt(ARG_CONTENT_ID, it)
                }
                startPage?.let {
                    // The caller's start page is 1-based and is stored 0-based. A value of 3
                    // becomes 2, while 0 and negative values are kept as given.
                    val page = if (startPage > 0) startPage-1 else startPage
                    putInt(ARG_START_PAGE, page)

                }
                title?.let {
                    putString(ARG_TITLE, it)
                }
                subTitle?.let {
                    putString(ARG_SUBTITLE, it)
                }
            }
        }
    }
}
