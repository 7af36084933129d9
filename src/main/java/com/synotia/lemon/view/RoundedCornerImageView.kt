/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view, with a radius
 * set in pixels.
 */
package com.synotia.lemon.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundedCornerImageView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

	/**
	 * Used for both x and y radii; 0 leaves square corners. Changing it does not call invalidate,
	 * so the new radius shows on the next draw.
	 */
	var cornerRadiusPx: Float = 0f

	override fun onDraw(canvas: Canvas) {
		val path = Path()
		val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
		path.addRoundRect(rect, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
		// The clip must be set before super.onDraw so the image is drawn only inside the rounded
		// path.
		canvas.clipPath(path)
		super.onDraw(canvas)
	}
}
