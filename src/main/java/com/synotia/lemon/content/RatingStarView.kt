/*
 * Draws a horizontal row of five equally wide star images on a white, centered layout. Setting
 * currentRating or isActive stores the value and rebuilds every star through updateUI. While
 * active, stars below currentRating get the on image and tint and the rest get the off ones; while
 * inactive, all five are off.
 */
package com.synotia.lemon.content

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R

class RatingStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Counts filled stars from the left: 5 or more fills all five, and 0 or less fills none. For
     * example, 3 while active gives stars 0 to 2 on and 3 and 4 off.
     */
    var currentRating = 0
        set(value) {
            field = value
            updateUI()
        }
    var isActive = false
        set(value) {
            field = value
            updateUI()
        }
    private val rateStarOnTint: ColorStateList?
    private val rateStarOffTint: ColorStateList?

    init {
        // The tints are loaded before updateUI runs below, since it reads them; the property
        // initializers above do not call their setters.
        rateStarOnTint = ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarColor)
        rateStarOffTint =
            ContextCompat.getColorStateList(context, R.color.kUsedDialogRateStarBackColor)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        orientation = HORIZONTAL
        updateUI()
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
    }

    // Rebuilds the five stars; only an active view shows the rating as filled stars.
    private fun updateUI() {
        // Clearing first keeps exactly five children after every rebuild.
        removeAllViews()
        for (i in 0..4) {
            val starView = AppCompatImageView(context)
            // A width of zero with weight 1 splits the row's width equally among the five stars.
            val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1.0f
            starView.layoutParams = layoutParams
            starView.scaleType = ImageView.ScaleType.FIT_CENTER
            if (isActive) {
                if (i < currentRating) {
                    starView.setImageResource(R.drawable.lem_t_iany_generic_ratestar_on);
                    starView.imageTintList = rateStarOnTint
                } else {
                    starView.setImageResource(R.drawable.lem_t_iany_generic_ratestar_off)
                    starView.imageTintList = rateStarOffTint
                }
            } else {
                starView.setImageResource(R.drawable.lem_t_iany_generic_ratestar_off)
                starView.imageTintList = rateStarOffTint
            }
            addView(starView)
        }
    }

}
