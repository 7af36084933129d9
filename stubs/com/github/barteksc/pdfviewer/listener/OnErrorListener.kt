// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from the app's callers in
// src/main/java only (pdf/PdfViewActivity.kt, pdf/PdfViewFragment.kt). Not the library's code: a plain
// view over android.graphics.pdf.PdfRenderer that shows one page at a time, fitted to its width.

package com.github.barteksc.pdfviewer.listener

/** Called on the main thread when a document cannot be loaded. */
fun interface OnErrorListener {
    fun onError(t: Throwable)
}
