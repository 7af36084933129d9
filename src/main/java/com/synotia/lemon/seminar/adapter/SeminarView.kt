/*
 * A tile that shows one seminar: the constructor inflates a layout into itself and notes its
 * default background. init fills the title, text, background, image and webinar tag from a
 * SeminarViewItem. updateSeminarStatus is called separately and runs a background lookup over the
 * seminar's venues and the customer's seminar records. It reduces their states to one status icon,
 * which it sets on the main thread. Both methods reset every view they touch, so a recycled tile
 * shows nothing from an earlier seminar.
 */
package com.synotia.lemon.seminar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeminarView(context: Context) : FrameLayout(context) {

    /**
     * Init blocks and property initializers run in declaration order, so this inflation must stay
     * above defaultBackground, whose findViewById would otherwise find no view.
     */
    init {
        LayoutInflater.from(context).inflate(
                R.layout.view_asset,
                this,
                true)
    }

    // The layout's own background, put back when a recycled tile shows a seminar that is not
    // mandatory.
    private val defaultBackground = findViewById<RelativeLayout>(R.id.background_color).background

    // The status lookup of the seminar shown now; a rebind cancels the one of the earlier seminar.
    private var statusJob: Job? = null

    /**
     * Leaves the status icon alone; only updateSeminarStatus sets it.
     */
    fun init(item: SeminarViewItem) {
        val title = if (item.isMandatory) {
            "${context.getString(R.string.seminar_mandatory_prefix)} ${item.title}"
        } else {
            item.title
        }
        findViewById<TextView>(R.id.tv_asset_title).text = title
        findViewById<TextView>(R.id.tv_asset_subtitle).text = item.description
        // Both branches set the background, so a recycled tile loses an earlier mandatory
        // drawable.
        if(item.isMandatory) {
            findViewById<RelativeLayout>(R.id.background_color).setBackgroundResource(R.drawable.seminar_background_mandatory)
        } else {
            findViewById<RelativeLayout>(R.id.background_color).background = defaultBackground
        }

        val progressBar = findViewById<ProgressBar>(R.id.pb_asset)
        // The progress bar is hidden for every seminar.
        progressBar.visibility = View.GONE

        val imageView = findViewById<ImageView>(R.id.iv_asset_background)
        // With no image URL, the image is cleared, so a recycled tile shows no earlier picture.
        GlideApp.with(this.context)
                .load(item.imageUrl)
                .centerCrop()
                .into(imageView)

        findViewById<TextView>(R.id.tv_asset_title).maxLines = 2
        findViewById<TextView>(R.id.tv_asset_subtitle).maxLines = 2

        val tag = findViewById<ImageView>(R.id.iv_asset_content_type)

        // Visibility is set in both branches, so a recycled tile does not keep an earlier webinar
        // tag.
        if (item.isWebinar) {
            tag.visibility = View.VISIBLE
            tag.setImageResource(R.drawable.content_icon_website_mini)
        } else {
            tag.visibility = View.GONE
        }
    }

    fun updateSeminarStatus(seminarId: Int, seminarVenuesDao: SeminarVenuesDao, customerSeminarsDao: CustomerSeminarsDao) {
        // withContext checks for cancellation, so a cancelled earlier lookup stops at its next
        // withContext and does not set this tile's icon.
        statusJob?.cancel()
        statusJob = GlobalScope.launch(Dispatchers.IO) {
            val venues = withContext(Dispatchers.IO) { seminarVenuesDao.getAllWithSeminarId(seminarId) }

            var statusNoted = 0
            var statusBookedWaitingApproval = 0
            var statusBooked = 0
            var statusWaitinglistWaitingApproval = 0
            var statusWaitinglist = 0
            var statusAttended = 0
            var statusDeclined = 0
            var moreThen1State = false

            // collect the customer's booking states over all venues of the seminar
            venues.forEach {venue ->
                val seminar = withContext(Dispatchers.IO) {
                    // Only the first record for each venue counts; later records for the same
                    // venue are ignored.
                    customerSeminarsDao.getAll().find { entity -> entity.seminarVenueId == venue.id }
                }
                if(seminar != null) {
                    // Flags only go from 0 to 1, so one state seen on several venues still counts
                    // once. States other than 1, 2, 3, 4 and 6, and states 2 and 3 with other
                    // approved values, set no flag.
                    if (seminar.state == 1) {
                        statusNoted = 1
                    }
                    if (seminar.state == 2 && seminar.approved == 0) {
                        statusBookedWaitingApproval = 1
                    }
                    if (seminar.state == 2 && seminar.approved == 1) {
                        statusBooked = 1
                    }
                    if (seminar.state == 3 && seminar.approved == 0) {
                        statusWaitinglistWaitingApproval = 1
                    }
                    if (seminar.state == 3 && seminar.approved == 1) {
                        statusWaitinglist = 1
                    }
                    if (seminar.state == 4) {
                        statusAttended = 1
                    }
                    if (seminar.state == 6) {
                        statusDeclined = 1
                    }

                    // The sum counts distinct states. Venue A in state 1 and venue B in state 2
                    // with approved 1 give 2, so the multiple icon shows. Two venues both in state
                    // 4 give 1, so the finished icon shows.
                    if (statusNoted + statusBookedWaitingApproval + statusBooked + statusWaitinglistWaitingApproval +
                            statusWaitinglist + statusAttended + statusDeclined > 1) {
                        moreThen1State = true
                    }
                }
            }
            // The first matching branch wins, so the multiple icon takes precedence over any
            // single state.
            val icon = when {
                moreThen1State -> R.drawable.info_bubble_multiple
                statusNoted == 1 -> R.drawable.info_bubble_seminar_marked
                statusBookedWaitingApproval == 1 -> R.drawable.info_bubble_seminar_booked_waiting
                statusBooked == 1 -> R.drawable.info_bubble_seminar_booked
                statusWaitinglistWaitingApproval == 1 -> R.drawable.info_bubble_seminar_waiting_list_waiting
                statusWaitinglist == 1 -> R.drawable.info_bubble_seminar_waiting_list
                statusAttended == 1 -> R.drawable.info_bubble_seminar_finished
                statusDeclined == 1 -> R.drawable.info_bubble_seminar_declined
                else -> 0
            }

            // View changes must run on the main thread, while the lookup runs on IO.
            withContext(Dispatchers.Main) {
                val view = findViewById<ImageView>(R.id.iv_asset_status)
                // An icon of 0 means no venue had a flagged state, so the status view is hidden.
                if (icon > 0) {
                    view.visibility = View.VISIBLE
                    view.setImageResource(icon)
                } else {
                    view.visibility = View.GONE
                }
            }
        }
    }
}
