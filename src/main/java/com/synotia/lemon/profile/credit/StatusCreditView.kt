/*
 * Builds the credit status card from already computed values: a status label, a background
 * drawable, a formatted point total, a step progress bar, a line about the points still missing,
 * and a button wired to the overview callback. All work happens once in init, so changing any
 * value means creating a new view.
 */
package com.synotia.lemon.profile.credit

import android.content.Context
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.synotia.lemon.R
import com.synotia.lemon.view.StepProgressBar
import java.text.NumberFormat
import java.util.Locale

class StatusCreditView @JvmOverloads constructor(
    context: Context,
    statusText: String,
    @DrawableRes backgroundRes: Int,
    points: Int,
    steps: Int,
    totalSteps: Int,
    missingPoints: Int,
    onPointsOverviewClicked: () -> Unit
) : FrameLayout(context) {

    init {
        // Layout params are set before inflating so that the card fills the parent's width and
        // wraps its content height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.view_credit_status, this)

        with(findViewById<TextView>(R.id.tv_credit_status_status)) {
            text = statusText
        }
        with(findViewById<TextView>(R.id.tv_credit_status_points)) {
            // The total is grouped by the device locale, so 12345 shows as "12,345" under an
            // English locale, while the missing points below use plain toString without grouping.
            text = context.getString(
                R.string.credit_status_points,
                NumberFormat.getNumberInstance(Locale.getDefault()).format(points)
            )
        }
        with(findViewById<StepProgressBar>(R.id.spb_credit_status_progress)) {
            setProgress(steps, totalSteps)
        }
        with(findViewById<TextView>(R.id.tv_credit_status_remaining_points)) {
            // Zero missing points is the signal for the top level and selects the max-level text;
            // any other value, negative included, is shown in the missing-points text.
            text = if (missingPoints == 0) {
                context.getString(R.string.credit_status_max_level)
            } else {
                context.getString(
                    R.string.credit_status_missing_points,
                    missingPoints.toString()
                )
            }
        }
        findViewById<Button>(R.id.btn_credit_status_points_overview).setOnClickListener {
            onPointsOverviewClicked()
        }
        findViewById<ImageView>(R.id.view_credit_status_background).setImageResource(backgroundRes)

    }
}
