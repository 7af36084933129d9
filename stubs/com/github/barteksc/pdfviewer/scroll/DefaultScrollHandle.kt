// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from the app's callers in
// src/main/java only (pdf/PdfViewActivity.kt, pdf/PdfViewFragment.kt). Not the library's code: a plain
// view over android.graphics.pdf.PdfRenderer that shows one page at a time, fitted to its width.

package com.github.barteksc.pdfviewer.scroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/** Shows "page / pages" at the view's top right corner. */
class DefaultScrollHandle(context: Context) {
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 14 * density
        textAlign = Paint.Align.RIGHT
    }

    internal fun draw(canvas: Canvas, viewWidth: Int, page: Int, pageCount: Int) {
        canvas.drawText("${page + 1} / $pageCount", viewWidth - 8 * density, 24 * density, paint)
    }
}
