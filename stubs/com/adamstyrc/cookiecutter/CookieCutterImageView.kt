// Stand-in for CookieCutter (com.adamstyrc.cookiecutter), written from the app's callers in
// src/main/java only (profile/CropImageActivity.kt). Not the library's code: an ImageView that
// shows a circle over the picture; drag moves and pinch zooms the picture under it (it always
// covers the circle), and croppedBitmap is the part of the picture in the circle's square.

package com.adamstyrc.cookiecutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CookieCutterImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var bitmap: Bitmap? = null
    private val picture = Matrix()
    private val shade = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xAA000000.toInt() }

    private val drag = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            picture.postTranslate(-distanceX, -distanceY)
            keepCircleCovered()
            return true
        }
    })

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            picture.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepCircleCovered()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    /** The picture inside the circle's bounding square, at the picture's own resolution. */
    val croppedBitmap: Bitmap
        get() {
            val source = checkNotNull(bitmap) { "No image set" }
            val area = RectF()
            if (width == 0 || height == 0) {
                val side = min(source.width, source.height).toFloat()
                area.set(0f, 0f, side, side)
                area.offset((source.width - side) / 2, (source.height - side) / 2)
            } else {
                val inverse = Matrix()
                picture.invert(inverse)
                area.set(circle())
                inverse.mapRect(area)
            }
            val left = area.left.roundToInt().coerceIn(0, source.width - 1)
            val top = area.top.roundToInt().coerceIn(0, source.height - 1)
            val right = area.right.roundToInt().coerceIn(left + 1, source.width)
            val bottom = area.bottom.roundToInt().coerceIn(top + 1, source.height)
            return Bitmap.createBitmap(source, left, top, right - left, bottom - top)
        }

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
        fitToCircle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToCircle()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        pinch.onTouchEvent(event)
        drag.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val c = circle()
        val outside = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addCircle(c.centerX(), c.centerY(), c.width() / 2, Path.Direction.CW)
        }
        canvas.drawPath(outside, shade)
    }

    /** The circle's bounding square: centred, 90% of the view's shorter side. */
    private fun circle(): RectF {
        val side = min(width, height) * 0.9f
        return RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
    }

    /** Scales the picture to just cover the circle and centres it. */
    private fun fitToCircle() {
        val bm = bitmap ?: return
        if (width == 0 || height == 0) return
        val c = circle()
        val scale = max(c.width() / bm.width, c.height() / bm.height)
        picture.setScale(scale, scale)
        picture.postTranslate(c.centerX() - bm.width * scale / 2, c.centerY() - bm.height * scale / 2)
        imageMatrix = picture
    }

    /** Grows and moves the picture back where it would leave part of the circle empty. */
    private fun keepCircleCovered() {
        val bm = bitmap ?: return
        val c = circle()
        val shown = RectF(0f, 0f, bm.width.toFloat(), bm.height.toFloat()).also { picture.mapRect(it) }
        val grow = max(c.width() / shown.width(), c.height() / shown.height())
        if (grow > 1f) {
            picture.postScale(grow, grow, c.centerX(), c.centerY())
            shown.set(0f, 0f, bm.width.toFloat(), bm.height.toFloat())
            picture.mapRect(shown)
        }
        val dx = if (shown.left > c.left) c.left - shown.left else if (shown.right < c.right) c.right - shown.right else 0f
        val dy = if (shown.top > c.top) c.top - shown.top else if (shown.bottom < c.bottom) c.bottom - shown.bottom else 0f
        picture.postTranslate(dx, dy)
        imageMatrix = picture
    }
}
