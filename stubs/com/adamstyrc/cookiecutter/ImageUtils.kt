// Stand-in for CookieCutter's ImageUtils (com.adamstyrc.cookiecutter), written from the app's
// callers in src/main/java only (profile/CropImageActivity.kt). Not the library's code.

package com.adamstyrc.cookiecutter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Shader
import android.net.Uri
import kotlin.math.min

object ImageUtils {

    /** The display's size in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Decodes the picture at [uri] (file: or content:) scaled down, keeping its aspect ratio, to fit
     * within [width] x [height]; a smaller picture keeps its size. Null if it cannot be decoded.
     */
    @JvmStatic
    fun decodeUriToScaledBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap? {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        val decoded = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        val scale = min(1f, min(width.toFloat() / decoded.width, height.toFloat() / decoded.height))
        if (scale >= 1f) return decoded
        return Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1),
            (decoded.height * scale).toInt().coerceAtLeast(1), true)
    }

    /** The largest centred circle of [bitmap], transparent outside, in a square bitmap. */
    @JvmStatic
    fun getCircularBitmap(bitmap: Bitmap): Bitmap {
        val side = min(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply {
                setTranslate(-(bitmap.width - side) / 2f, -(bitmap.height - side) / 2f)
            })
        }
        Canvas(output).drawCircle(side / 2f, side / 2f, side / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
        return output
    }
}
