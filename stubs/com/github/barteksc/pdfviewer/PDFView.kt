// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from the app's callers in
// src/main/java only (pdf/PdfViewActivity.kt, pdf/PdfViewFragment.kt). Not the library's code: a plain
// view over android.graphics.pdf.PdfRenderer that shows one page at a time, fitted to its width.
// Encrypted PDFs: PdfRenderer cannot open them (SecurityException), with or without a password.
// Without a password that exception goes to the error listener (the app then asks for one); with
// a password, a SecurityException saying the password was not accepted goes there instead, as
// for a wrong password. Drag scrolls a page taller than the view; a fling turns the page.

package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File
import kotlin.math.abs

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Zero-based. */
    var currentPage = 0
        private set
    var pageCount = 0
        private set

    private var renderer: PdfRenderer? = null
    private var shown: Pair<Int, Bitmap>? = null
    private var offsetY = 0f
    private var fling = true
    private var scrollHandle: DefaultScrollHandle? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val bitmap = shown?.second ?: return false
            offsetY = (offsetY + distanceY).coerceIn(0f, (bitmap.height - height).coerceAtLeast(0).toFloat())
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (!fling) return false
            val forward = if (abs(velocityX) > abs(velocityY)) velocityX < 0 else velocityY < 0
            showPage(currentPage + if (forward) 1 else -1)
            return true
        }
    })

    fun fromFile(file: File) = Configurator(file)

    /**
     * The load settings. One page is shown at a time, fitted to the width (the one policy the app
     * uses), so spacing, autoSpacing and pageSnap have nothing to change.
     */
    inner class Configurator internal constructor(internal val file: File) {
        internal var defaultPage = 0
        internal var password: String? = null
        internal var onError: OnErrorListener? = null
        internal var pageFling = true
        internal var scrollHandle: DefaultScrollHandle? = null

        fun defaultPage(defaultPage: Int) = apply { this.defaultPage = defaultPage }
        fun spacing(spacing: Int) = this
        fun pageFitPolicy(pageFitPolicy: FitPolicy) = this
        fun autoSpacing(autoSpacing: Boolean) = this
        fun pageFling(pageFling: Boolean) = apply { this.pageFling = pageFling }
        fun pageSnap(pageSnap: Boolean) = this
        fun scrollHandle(scrollHandle: DefaultScrollHandle) = apply { this.scrollHandle = scrollHandle }
        fun onError(onErrorListener: OnErrorListener) = apply { onError = onErrorListener }
        fun password(password: String?) = apply { this.password = password }
        fun load() = load(this)
    }

    private fun load(config: Configurator) {
        recycle()
        fling = config.pageFling
        scrollHandle = config.scrollHandle
        try {
            val descriptor = ParcelFileDescriptor.open(config.file, ParcelFileDescriptor.MODE_READ_ONLY)
            val opened = try {
                PdfRenderer(descriptor)
            } catch (e: Throwable) {
                descriptor.close()
                throw e
            }
            renderer = opened
            pageCount = opened.pageCount
            currentPage = config.defaultPage.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
        } catch (e: SecurityException) {
            report(config, if (config.password.isNullOrEmpty()) e else SecurityException("Password not accepted: encrypted PDFs cannot be opened here", e))
        } catch (e: Throwable) {
            report(config, e)
        }
        invalidate()
    }

    private fun report(config: Configurator, t: Throwable) {
        val listener = config.onError
        if (listener == null) Log.e("PDFView", "load failed: ${config.file}", t)
        else Handler(Looper.getMainLooper()).post { listener.onError(t) }
    }

    private fun showPage(page: Int) {
        if (page !in 0 until pageCount || page == currentPage) return
        currentPage = page
        offsetY = 0f
        invalidate()
    }

    /** The current page, rendered at the view's width (made again when either changes). */
    private fun pageBitmap(): Bitmap? {
        val pdf = renderer ?: return null
        if (width == 0) return null
        shown?.let { (page, bitmap) -> if (page == currentPage && bitmap.width == width) return bitmap }
        val page = pdf.openPage(currentPage)
        val bitmap = Bitmap.createBitmap(width, (width.toLong() * page.height / page.width).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        page.close()
        shown = currentPage to bitmap
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = pageBitmap() ?: return
        canvas.drawBitmap(bitmap, 0f, -offsetY, null)
        scrollHandle?.draw(canvas, width, currentPage, pageCount)
    }

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun onDetachedFromWindow() {
        recycle()
        super.onDetachedFromWindow()
    }

    private fun recycle() {
        renderer?.close()
        renderer = null
        shown = null
        currentPage = 0
        pageCount = 0
        offsetY = 0f
    }
}
