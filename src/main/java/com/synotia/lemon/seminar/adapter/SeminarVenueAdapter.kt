/*
 * Shows seminar venues in a RecyclerView list where one venue can be selected and each row gets a
 * booking-status icon. onBindViewHolder fills a row from items and compares venue ids with
 * selectedItem to choose the background and text colour. Tapping a venue that is not canceled
 * stores it in selectedItem, calls onItemSelectedListener and redraws every row. The icon comes
 * from iconResourceForSeminarVenue, which reads customerSeminarsDao on the IO dispatcher.
 * Assigning items or selectedItem does not refresh the list by itself.
 */
package com.synotia.lemon.seminar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.seminar.getStartDateWithTime
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeminarVenueAdapter(private val customerSeminarsDao: CustomerSeminarsDao) : RecyclerView.Adapter<SeminarVenueVH>() {

    /**
     * A null list is shown as empty, because getItemCount then returns 0.
     */
    var items: List<SeminarVenueItem>? = null
    /**
     * Selection is matched by seminarVenue id rather than by object, so an item with the same id
     * in a newly assigned list stays highlighted.
     */
    var selectedItem: SeminarVenueItem? = null

    /**
     * Runs after selectedItem has been updated and before the rows are redrawn, so the listener
     * can read the new selection.
     */
    var onItemSelectedListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeminarVenueVH {
        return SeminarVenueVH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_seminar_venue, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: SeminarVenueVH, position: Int) {
       items?.get(position)?.let {
            // For example, if venue 7 is selected, every row whose venue id is 7 is drawn as
            // selected.
            val isSelected = it.seminarVenue.id == selectedItem?.seminarVenue?.id
            val root = holder.root

            // Canceled venues get a strike line and no click listener, so they cannot be selected.
            // Both are set on every bind, as rows are recycled.
            if (it.seminarVenue.canceled == 1) {
                root.findViewById<View>(R.id.canceled_line).visibility = View.VISIBLE
                root.setOnClickListener(null)
            } else {
                root.findViewById<View>(R.id.canceled_line).visibility = View.GONE
                root.setOnClickListener { _ ->
                    selectedItem = it
                    onItemSelectedListener?.invoke()
                    // Redraws all rows, so the row that was selected before also loses its
                    // highlight.
                    notifyDataSetChanged()
                }
            }

            // style
            root.setBackgroundResource(if (isSelected) R.drawable.cornered_view_seminar_venue_list_selected else R.drawable.cornered_view_seminar_venue_list)

            // text
            val location = it.venue?.let { v ->
                v.city + " - " + v.name
            } ?: root.context.getString(R.string.seminar_online)

            // The same colour is used for both the location text and the date text.
            val locationColor = ContextCompat.getColor(
                root.context,
                if(isSelected)
                    R.color.kUsedSeminarDetailsListTextSelectedColor
                else
                    R.color.kUsedSeminarDetailsListTextColor
            )

            val locationTV = root.findViewById<TextView>(R.id.seminar_venue_location)
            locationTV.setTextColor(locationColor)
            locationTV.text = location

            val dateTV = root.findViewById<TextView>(R.id.seminar_venue_date)
            dateTV.setTextColor(locationColor)
            // The pattern comes from a string resource and uses Locale.ROOT, so the output does
            // not follow the device locale. A new formatter is built on every bind.
            val sdf = SimpleDateFormat(dateTV.context.getString(R.string.seminar_date_format), Locale.ROOT)
            dateTV.text = sdf.format(it.seminarVenue.getStartDateWithTime(dateTV.context))

            // The icon is set only after a database read, so it can appear after the row is shown.
            // A result of 0 clears the image.
            val statusIV = root.findViewById<ImageView>(R.id.seminar_venue_status)
            // The tag records which venue last asked this ImageView for an icon.
            statusIV.setTag(R.id.seminar_venue_status, it.seminarVenue.id)
            // The coroutine runs on the main thread, and only the DAO read inside it moves to IO.
            GlobalScope.launch(Dispatchers.Main) {
                val icon = iconResourceForSeminarVenue(it.seminarVenue)
                // This is checked after the suspension, so a holder that was recycled for another
                // venue keeps that venue's icon.
                if (statusIV.getTag(R.id.seminar_venue_status) == it.seminarVenue.id) {
                    statusIV.setImageResource(icon)
                }
            }
        }
    }

    /*
    ////////////////////////////////////////////////////////////////////////
    // Database access
    ////////////////////////////////////////////////////////////////////////
     */

    private suspend fun iconResourceForSeminarVenue(seminarVenue: SeminarVenue): Int {
        val customerSeminar = withContext(Dispatchers.IO) {
            // Loads every customer seminar and uses only the first one with a matching venue id.
            return@withContext customerSeminarsDao.getAll().firstOrNull { it.seminarVenueId == seminarVenue.id }
        }

        // Each flag is 0 or 1 and stands for one state/approved pair of the matching record.
        var seminarIsMarked = 0
        var seminarIsBookedAndWaiting = 0
        var seminarIsBooked = 0
        var seminarIsInWaitingListAndWaiting = 0
        var seminarIsInWaitingList = 0
        var seminarIsFinished = 0
        var seminarIsDeclined = 0
        var hasMultipleState = false

        // With no matching record all flags stay 0, and the method returns 0.
        if (customerSeminar != null) {
            if (customerSeminar.state == 1) seminarIsMarked = 1
            if (customerSeminar.state == 2 && customerSeminar.approved == 0) seminarIsBookedAndWaiting = 1
            if (customerSeminar.state == 2 && customerSeminar.approved == 1) seminarIsBooked = 1
            if (customerSeminar.state == 3 && customerSeminar.approved == 0) seminarIsInWaitingListAndWaiting = 1
            if (customerSeminar.state == 3 && customerSeminar.approved == 1) seminarIsInWaitingList = 1
            if (customerSeminar.state == 4) seminarIsFinished = 1
            if (customerSeminar.state == 6) seminarIsDeclined = 1

            // The sum counts how many flags are set. For example, state 2 with approved 1 sets
            // only seminarIsBooked, so the sum is 1.
            val sum = seminarIsMarked + seminarIsBookedAndWaiting + seminarIsBooked +
                    seminarIsInWaitingListAndWaiting + seminarIsInWaitingList + seminarIsFinished + seminarIsDeclined
            if (sum > 1) hasMultipleState = true
        }

        // Branch order sets the priority. A state or approved value matching no flag, such as
        // state 5, falls through to 0.
        return when {
            hasMultipleState -> R.drawable.info_bubble_multiple
            seminarIsMarked == 1 -> R.drawable.info_bubble_seminar_marked
            seminarIsBookedAndWaiting == 1 -> R.drawable.info_bubble_seminar_booked_waiting
            seminarIsBooked == 1 -> R.drawable.info_bubble_seminar_booked
            seminarIsInWaitingListAndWaiting == 1 -> R.drawable.info_bubble_seminar_waiting_list_waiting
            seminarIsInWaitingList == 1 -> R.drawable.info_bubble_seminar_waiting_list
            seminarIsFinished == 1 -> R.drawable.info_bubble_seminar_finished
            seminarIsDeclined == 1 -> R.drawable.info_bubble_seminar_declined
            else -> 0
        }
    }
}
