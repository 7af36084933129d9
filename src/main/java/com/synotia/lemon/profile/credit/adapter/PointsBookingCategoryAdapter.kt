/*
 * Lists one expandable row per points booking statistic. Each statistic's bookingType, from 1 to
 * 10, selects both the row title string and the matching member of the details object, and that
 * member's bookings feed a nested BookingDetailAdapter. Rows without bookings stay in the list but
 * are hidden, so the item count always equals the number of statistics. Expanding and collapsing
 * are handled by BookingCategoryViewHolder.
 */
package com.synotia.lemon.profile.credit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.PointsBookingDetails
import com.synotia.lemon.network.model.PointsBookingStatistic
import java.text.NumberFormat
import java.util.Locale

class PointsBookingCategoryAdapter(
    private val context: Context,
    private val pointsBookingStatistics: List<PointsBookingStatistic>,
    private val pointsBookingDetails: PointsBookingDetails
) : RecyclerView.Adapter<BookingCategoryViewHolder>() {

    override fun onBindViewHolder(vh: BookingCategoryViewHolder, position: Int) {
        val currentItem = pointsBookingStatistics[position]

        // Types outside 1 to 10 get an empty title; such rows are hidden anyway, because the
        // matching details lookup below yields null.
        val title = when (currentItem.bookingType) {
            1 -> context.getString(R.string.credit_status_points_booking_type_1)
            2 -> context.getString(R.string.credit_status_points_booking_type_2)
            3 -> context.getString(R.string.credit_status_points_booking_type_3)
            4 -> context.getString(R.string.credit_status_points_booking_type_4)
            5 -> context.getString(R.string.credit_status_points_booking_type_5)
            6 -> context.getString(R.string.credit_status_points_booking_type_6)
            7 -> context.getString(R.string.credit_status_points_booking_type_7)
            8 -> context.getString(R.string.credit_status_points_booking_type_8)
            9 -> context.getString(R.string.credit_status_points_booking_type_9)
            10 -> context.getString(R.string.credit_status_points_booking_type_10)
            else -> ""
        }

        // The type number picks the same-position member, for example type 3 reads third; any
        // other type yields null.
        val details = when (currentItem.bookingType) {
            1 -> pointsBookingDetails.first
            2 -> pointsBookingDetails.second
            3 -> pointsBookingDetails.third
            4 -> pointsBookingDetails.fourth
            5 -> pointsBookingDetails.fifth
            6 -> pointsBookingDetails.sixth
            7 -> pointsBookingDetails.seventh
            8 -> pointsBookingDetails.eighth
            9 -> pointsBookingDetails.ninth
            10 -> pointsBookingDetails.tenth
            else -> null
        }

        // A null or empty detail list hides the row with GONE, so it takes no space. Visibility is
        // set explicitly in both branches because a recycled holder may have been hidden by an
        // earlier bind.
        if (details.isNullOrEmpty()) {
            vh.itemView.visibility = View.GONE
        } else {
            vh.itemView.visibility = View.VISIBLE
            vh.groupTitle.text = title
            vh.groupPoints.text = NumberFormat.getNumberInstance(Locale.getDefault()).format(currentItem.points)
            // Each bind gives the nested list a new layout manager and a new detail adapter, so a
            // recycled holder never shows the previous category's entries.
            vh.groupItems.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = BookingDetailAdapter(context, details)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): BookingCategoryViewHolder {
        val vh = LayoutInflater.from(context).inflate(R.layout.view_holder_points_booking_category, viewGroup, false)
        return BookingCategoryViewHolder(vh)
    }

    override fun getItemCount(): Int {
        return  pointsBookingStatistics.size
    }

}
