/*
 * Holds one booking category row with a title, a point total, an arrow and a nested list of
 * entries. Tapping the row background toggles the expanded flag, rotates the arrow and shows or
 * hides the nested list. The flag lives in the holder, not in the bound data, so it carries over
 * when the holder is bound to another position.
 */
package com.synotia.lemon.profile.credit.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class BookingCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val groupBackground by lazy { itemView.findViewById<LinearLayout>(R.id.point_booking_cat_background) }
    val groupTitle by lazy { itemView.findViewById<TextView>(R.id.point_booking_cat_title) }
    val groupPoints by lazy { itemView.findViewById<TextView>(R.id.point_booking_cat_points) }
    private val groupArrow by lazy { itemView.findViewById<ImageView>(R.id.point_booking_cat_arrow) }
    val groupItems by lazy { itemView.findViewById<RecyclerView>(R.id.point_bookings_entries)}

    /**
     * Starts false, so the first tap expands and plays the rotation from 0 to 180 degrees.
     */
    private var isExpanded = false

    /**
     * Both rotations pivot on the arrow's centre and take 500 ms; fillAfter keeps the arrow at its
     * end angle so that it stays flipped after the expand rotation finishes.
     */
    private val expandAnimation = RotateAnimation(
        0f,
        180f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 500
        fillAfter = true
    }

    private val collapseAnimation = RotateAnimation(
        180f,
        0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 500
        fillAfter = true
    }

    init {
        groupBackground.setOnClickListener {
            isExpanded = !isExpanded
            updateItemsVisibility()
        }
    }

    private fun updateItemsVisibility() {
        if (isExpanded) {
            groupArrow.startAnimation(expandAnimation)
            groupItems.visibility = View.VISIBLE
        } else {
            groupArrow.startAnimation(collapseAnimation)
            groupItems.visibility = View.GONE
        }
    }
}
