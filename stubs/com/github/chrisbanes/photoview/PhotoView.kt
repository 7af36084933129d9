// Stand-in for PhotoView (com.github.chrisbanes.photoview), written from the app's callers in
// src/main/java only (profile/FullScreenImageActivity.kt, which loads a picture into it). Not the
// library's code: an ImageView whose picture zooms with a pinch, from 1x up to 3x.

package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, MAXIMUM_SCALE)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        pinch.onTouchEvent(event)
        super.onTouchEvent(event)
        return true
    }

    private companion object {
        const val MAXIMUM_SCALE = 3f
    }
}
