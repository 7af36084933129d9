/*
 * Horizontal bar of equal-width segments separated by fixed gaps, where the first segments up to
 * the step count use the active color and the rest the grey color. Each setProgress call discards
 * all children and rebuilds the row.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.content.ContextCompat
import com.synotia.lemon.R
import com.synotia.lemon.generic.Simple

class StepProgressBar(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {


    init {
        this.orientation = HORIZONTAL
        // Until a caller sets its own values, the bar shows 7 of 12 steps.
        setProgress(7, 12)
    }

    fun setProgress(steps: Int, totalSteps: Int) {
        // Clearing first keeps repeated calls from appending segments to the old ones.
        removeAllViews()
        // Example setProgress(3, 5) adds 5 segments and 4 gaps, the first 3 active; totalSteps of
        // 0 or less leaves the bar empty, and steps above totalSteps marks every segment active.
        for (i in 0 until totalSteps) {
            val isActive = i < steps
            val stepView = createStepView(isActive)
            addView(stepView)

            // Add spacing (except after the last one)
            if (i != totalSteps - 1) {
                val space = Space(getContext()).apply {
                    // 8 is in raw pixels, not dp, so the gap looks narrower on denser screens.
                    layoutParams = LayoutParams(8, LayoutParams.WRAP_CONTENT)
                }
                addView(space)
            }
        }
    }

    private fun createStepView(isActive: Boolean): View {
        val context = getContext()
        val shouldShowColor = if (isActive) {
            ContextCompat.getColor(context, R.color.kUsedCorrectAnswerGreenColor)
        } else {
            ContextCompat.getColor(context, R.color.kUsedGreyColor2)
        }
        return View(context).apply {
            this.setBackgroundColor(shouldShowColor)
            // Zero width with weight 1 makes the segments share the width left after the gaps
            // equally.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
            }
            // The same color is passed for both color arguments, so the rounded shape matches the
            // plain background.
            Simple.setRoundedCorners(this, 2, shouldShowColor, shouldShowColor)
        }
    }
}
