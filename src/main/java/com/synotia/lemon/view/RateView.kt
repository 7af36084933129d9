/*
 * Builds five star images in init, each passing its own number to setCurrentRating on a tap; that
 * method clamps the value, stores it and repaints every star from it.
 */
package com.synotia.lemon.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R

/**
 * Five stars to pick a rating from 1 to 5 by tapping one; ratingValue holds the choice.
 */
class RateView(context: Context) : LinearLayout(context) {

    var ratingValue = 0
        private set

    private val rateStarOnTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarColor)
    private val rateStarOffTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarBackColor)
    /**
     * 48 dp turned into pixels: at density 2.0 each star is 96 px square.
     */
    private val starSize = (48 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (rating in 1..5) {
            addView(AppCompatImageView(context).apply {
                layoutParams = LayoutParams(starSize, starSize)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { setCurrentRating(rating) }
            })
        }
        // A rating of 0 leaves every star off until the first tap.
        setCurrentRating(0)
    }

    fun setCurrentRating(rating: Int) {
        // Out-of-range input is clamped: 7 becomes 5 and -2 becomes 0.
        ratingValue = rating.coerceIn(0, 5)
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).apply {
                // Children are 0-based, so rating 3 lights indexes 0 to 2 and leaves 3 and 4 off.
                val on = i < ratingValue
                setImageResource(if (on) R.drawable.lem_t_iany_generic_ratestar_on else R.drawable.lem_t_iany_generic_ratestar_off)
                imageTintList = if (on) rateStarOnTint else rateStarOffTint
            }
        }
    }
}
