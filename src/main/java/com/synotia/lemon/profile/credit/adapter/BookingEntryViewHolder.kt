/*
 * Looks up the four text fields of a booking entry row, each found once on first access and then
 * reused, for BookingDetailAdapter to fill.
 */
package com.synotia.lemon.profile.credit.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

class BookingEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val entryTitle by lazy { itemView.findViewById<TextView>(R.id.point_booking_entry_title) }
    val entrySubTitle by lazy { itemView.findViewById<TextView>(R.id.point_booking_entry_subtitle) }
    val entryPoints by lazy { itemView.findViewById<TextView>(R.id.point_booking_entry_points) }
    val entryDate by lazy { itemView.findViewById<TextView>(R.id.point_booking_entry_date) }

}
