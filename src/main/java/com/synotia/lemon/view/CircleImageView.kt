/*
 * Shows every non-null image as a circle by turning the drawable, resource or bitmap into a Bitmap
 * and wrapping it in a RoundedBitmapDrawable set to circular. A null input, or a resource id that
 * resolves to no drawable, clears the image.
 */
package com.synotia.lemon.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

class CircleImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable == null) {
            super.setImageDrawable(drawable)
            return
        }
        super.setImageDrawable(createRoundedDrawable(drawable2Bitmap(drawable)))
    }

    /**
     * The id is resolved with ContextCompat, and the result goes through the same conversion as
     * setImageDrawable.
     */
    override fun setImageResource(resId: Int) {
        val bitmap = resource2Bitmap(resId)
        if (bitmap == null) {
            super.setImageDrawable(null)
            return
        }
        super.setImageDrawable(createRoundedDrawable(bitmap))
    }

    override fun setImageBitmap(bm: Bitmap?) {
        if (bm == null) {
            super.setImageBitmap(bm)
            return
        }
        super.setImageDrawable(createRoundedDrawable(bm))
    }

    private fun createRoundedDrawable(resource: Bitmap): Drawable {
        val drawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
        drawable.isCircular = true
        return drawable
    }

    private fun resource2Bitmap(resId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, resId)
        if (drawable != null) {
            return drawable2Bitmap(drawable)
        }
        return null
    }

    private fun drawable2Bitmap(drawable: Drawable): Bitmap {
        val bitmap: Bitmap
        // A drawable with no positive intrinsic size, such as one reporting -1, is drawn onto a
        // 1x1 bitmap.
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        // A BitmapDrawable hands back its own Bitmap object, and the bitmap allocated above goes
        // unused.
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }
        val canvas = Canvas(bitmap)
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
