/*
 * Binds a nullable list of point bookings to entry rows that show a title, a subtitle, a
 * locale-grouped amount and a day.month.year creation date. A null list counts as empty:
 * getItemCount returns 0 and binding writes nothing.
 */
package com.synotia.lemon.profile.credit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.network.model.BackendCustomerPointsBooking
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

class BookingDetailAdapter(private val context: Context, private val list: List<BackendCustomerPointsBooking>?
) : RecyclerView.Adapter<BookingEntryViewHolder>() {

    override fun onBindViewHolder(vh: BookingEntryViewHolder, position: Int) {

        // The list is treated as fixed; position is expected to stay below the size reported by
        // getItemCount.
        list?.let {
            val currentItem = it[position]

            // A missing reference title falls back to the booking text, so a booking with only a
            // booking text still gets a title.
            vh.entryTitle.text = if (currentItem.refTitle == null){
                currentItem.bookingText
            }else {
                currentItem.refTitle
            }

            vh.entrySubTitle.text = currentItem.refSubTitle
            // The amount is grouped by the device locale, for example 1500 as "1,500" under an
            // English locale.
            vh.entryPoints.text =  NumberFormat.getNumberInstance(Locale.getDefault()).format(currentItem.amount)

            try {
                // The pattern gives dates such as "05.03.2021", with a two-digit day and month and
                // a four-digit year.
                val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
                vh.entryDate.text = formatter.format(currentItem.creationDate)

            } catch (e: ParseException) {
                Timber.e(e)
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): BookingEntryViewHolder {
        val vh = LayoutInflater.from(context).inflate(R.layout.view_holder_points_booking_entry, viewGroup, false)
        return BookingEntryViewHolder(vh)
    }

    override fun getItemCount(): Int {
        list?.let { return it.size }
        return 0
    }
}
