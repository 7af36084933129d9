/*
 * Shows a grid of seminars: those of one folder, or, when no folder id is given, all seminars
 * under a title chosen by the seminar type. onCreateView reads the arguments that bundle writes,
 * wires the filter view and adapter, and starts background loads. Each filter change and each
 * resume then calls updateAdapterData, which passes the folder id, adapter and filter view to
 * refreshAdapterData. getFilteredSeminars and getFilterOptions read seminars and their venues
 * through the DAOs and apply the active date and location filter. Every coroutine runs in viewJob
 * on the IO dispatcher and is cancelled with the view.
 */
package com.synotia.lemon.seminar

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Seminar
import com.synotia.lemon.persistence.SeminarVenue
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao
import com.synotia.lemon.persistence.dao.seminar.VenueDao
import com.synotia.lemon.seminar.adapter.SeminarViewAdapter
import com.synotia.lemon.seminar.filter.FilterOptionView
import com.synotia.lemon.seminar.filter.SeminarFilterOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SeminarFolderFragment: BaseFragment() {

    companion object {
        private const val KEY_SEMINAR_FOLDER_ID    = "KEY_SEMINAR_FOLDER_ID"
        private const val KEY_SEMINAR_TYPE         = "KEY_SEMINAR_TYPE"
        private const val KEY_FRAGMENT_BACK_TITLE  = "KEY_FRAGMENT_BACK_TITLE"
        /**
         * Builds the arguments that onCreateView reads back; a null folder id is stored as -1,
         * which the fragment treats as "no folder": it lists all seminars and titles the header by
         * seminarType.
         */
        fun bundle(integer: Int?, seminarType: String, parentName : String?): Bundle {
            val bundle = Bundle()
            bundle.putInt(KEY_SEMINAR_FOLDER_ID, integer ?: -1)
            bundle.putString(KEY_SEMINAR_TYPE, seminarType)
            bundle.putString(KEY_FRAGMENT_BACK_TITLE, parentName)
            return bundle
        }
    }

    private val clientConfig by inject<ClientConfig>()
    internal val lemonNavigator by inject<LemonNavigator>()
    internal val seminarFolderDao by inject<SeminarFolderDao>()
    private val seminarDao  by inject<SeminarsDao>()
    internal val seminarVenuesDao  by inject<SeminarVenuesDao>()
    internal val customerSeminarsDao  by inject<CustomerSeminarsDao>()
    private val venuesDao  by inject<VenueDao>()

    /**
     * -1 means no folder; it selects getAll instead of getAllWithFolderId in both query methods.
     */
    private var seminarFolderId: Int = -1
    /**
     * Set in onCreateView; getFilteredSeminars reads it, so it must not run before the view is
     * created.
     */
    internal lateinit var seminarType: String
    private var seminarAdapter: SeminarViewAdapter? = null
    /**
     * Assigned in onCreateView; getFilterOptions reads its active option, so it needs a created
     * view too.
     */
    private lateinit var filterOptionView: FilterOptionView
    /**
     * SupervisorJob keeps one failing load from cancelling the other loads launched in the same
     * job.
     */
    private var viewJob = SupervisorJob()

     override fun onResume() {
         super.onResume()
         // Reloads the list once the view exists, so bookings and notes made in the detail show.
         seminarAdapter?.let { updateAdapterData() }
    }

    /**
     * A cancelled job cannot start new children, so a fresh SupervisorJob is installed for the
     * next view after the old loads are stopped.
     */
    override fun onDestroyView() {
        viewJob.cancel()
        viewJob = SupervisorJob()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_seminar, container, false)
        val headerHeight = resources.getDimension(R.dimen.seminarFolderHeaderHeight)
        val layout = view.findViewById<ConstraintLayout>(R.id.header_layout)
        layout.layoutParams.height = headerHeight.toInt()

        val context = view.context
        filterOptionView = FilterOptionView(context).apply {
            onFilterOptionSelected = { updateAdapterData() }
        }

        val actionLayout = view.findViewById<FrameLayout>(R.id.seminar_action_layout)
        actionLayout.addView(filterOptionView)

        seminarAdapter = SeminarViewAdapter(context, seminarVenuesDao, customerSeminarsDao)

        val assetSpacing = resources.getDimensionPixelSize(R.dimen.assetCategoryStartEndMargin)
        val assetSpacingHalf = assetSpacing / 2
        // Column count for the grid and the modulo in the spacing decoration; it must be at least
        // 1, or the modulo divides by zero.
        val itemsPerRow = clientConfig.getCategoryItems()
        view.findViewById<RecyclerView>(R.id.seminar_grid).apply {
            layoutManager = GridLayoutManager(this.context, itemsPerRow)
            // Full spacing on the outer edges of the grid, half spacing between columns
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    outRect.top = assetSpacing
                    outRect.bottom = assetSpacing
                    // With 3 per row and spacing 16, position 4 gives 4 % 3 = 1, the middle
                    // branch, so left 8 and right 8. With 1 per row, 0 equals itemsPerRow - 1, and
                    // the first branch wins: left 16, right 8.
                    when (itemPosition % itemsPerRow) {
                        0 -> {
                            outRect.left = assetSpacing
                            outRect.right = assetSpacingHalf
                        }
                        (itemsPerRow - 1) -> {
                            outRect.left = assetSpacingHalf
                            outRect.right = assetSpacing
                        }
                        else -> {
                            outRect.left = assetSpacingHalf
                            outRect.right = assetSpacingHalf
                        }
                    }
                }
            })
            adapter = seminarAdapter
        }
        // bundle always writes this key; if arguments exist without it, getInt yields 0, not -1,
        // so only null arguments fall back to -1.
        seminarFolderId = arguments?.getInt(KEY_SEMINAR_FOLDER_ID) ?: -1
        seminarType = arguments?.getString(KEY_SEMINAR_TYPE) ?: ""

        // With a folder, the header is filled by loadFolderSeminars in the background; without
        // one, the title comes from the type string and the description is hidden.
        if (seminarFolderId != -1) {
            CoroutineScope(viewJob + Dispatchers.IO).launch {
                loadFolderSeminars(seminarFolderId, view)
            }
        } else {
            val seminarTitle = view.findViewById<TextView>(R.id.seminar_title)
            seminarTitle.text = when (seminarType) {
                "SEMINAR_TYPE_MARKED" -> this.context?.getString(R.string.seminar_folder_title_marked)
                "SEMINAR_TYPE_FINISHED" -> this.context?.getString(R.string.seminar_folder_title_finished)
                "SEMINAR_TYPE_BOOKED" -> this.context?.getString(R.string.seminar_folder_title_booked)
                else -> ""
            }
            val seminarSubtitle = view.findViewById<TextView>(R.id.seminar_subtitle)
            seminarSubtitle.text = this.context?.getString(R.string.seminar_folder_title_seminars)
            val seminarDescription = view.findViewById<TextView>(R.id.seminar_description)
            seminarDescription.visibility = View.GONE
        }

        // Runs in both branches, so the list loads in parallel with any folder header load.
        updateAdapterData()

        return view
    }

    private fun updateAdapterData() {
        // Launched on IO, so refreshAdapterData must switch to the main thread itself before
        // touching views.
        CoroutineScope(viewJob + Dispatchers.IO).launch { refreshAdapterData(seminarFolderId, seminarAdapter, filterOptionView) }
    }

    /**
     * Two passes: the venue loop collects per-seminar entries of passing venues plus the seminars
     * matching each filter, and the when below picks which of those lists decides the result.
     * Seminars without venues never enter either list.
     */
    internal suspend fun getFilteredSeminars(seminarFolderId: Int, filterOption: SeminarFilterOption): List<SeminarEntry> {
        val entries = mutableListOf<SeminarEntry>()
        val dateSeminars = mutableListOf<Seminar>()
        val locationSeminars = mutableListOf<Seminar>()

        val seminars = if (seminarFolderId != -1) {
            seminarDao.getAllWithFolderId(seminarFolderId)
        } else {
            seminarDao.getAll()
        }

        val filterLocation = filterOption.location
        val filterDate = filterOption.date
        seminars.forEach { seminar ->
            val venues = mutableListOf<SeminarVenue>()
            seminarVenues(seminar.id).forEach { seminarVenue ->
                if (filterOption.location == null) {
                    locationSeminars.add(seminar)
                }
                if (filterOption.date == null) {
                    dateSeminars.add(seminar)
                }
                // A venue is listed only if it passes both filters; a filter not set passes all.
                var dateMatches = filterDate == null
                var locationMatches = filterLocation == null
                filterDate?.let { date ->
                    if (seminarVenue.startDate >= date) {
                        dateSeminars.add(seminar)
                        dateMatches = true
                    }
                }
                filterLocation?.let {
                    // A venue id of 0 marks an online venue, matched only by the literal "Online"
                    // filter. For other ids, a missing venue gives a null city, which never equals
                    // a set filter.
                    if (seminarVenue.venueId == 0) {
                        if (it == "Online") {
                            locationSeminars.add(seminar)
                            locationMatches = true
                        }
                    } else {
                        val venue = venuesDao.get(seminarVenue.venueId)
                        if (it == venue?.city) {
                            locationSeminars.add(seminar)
                            locationMatches = true
                        }
                    }
                }
                if (dateMatches && locationMatches) venues += seminarVenue
            }
            val distinctVenues = venues.distinct()
            // A seminar gets an entry only if at least one of its venues passed the filters.
            if (distinctVenues.isNotEmpty())
                entries += SeminarEntry(seminar, distinctVenues)
        }

        // Example: location "Berlin" and no date, for a seminar with one Berlin and one online
        // venue. locationSeminars holds it once and is chosen; its entry lists only the Berlin
        // venue.
        val intersectingSeminars = when {
            filterLocation == null && filterDate == null -> {
                locationSeminars.union(dateSeminars)
            }
            filterLocation != null && filterDate == null -> {
                 locationSeminars
            }
            filterLocation == null && filterDate != null -> {
                dateSeminars
            }
            else -> {
                locationSeminars.intersect(dateSeminars)
            }
        }

        // One entry per matching seminar, in the order of the matching seminars
        return intersectingSeminars
                .mapNotNull { seminar -> entries.find { it.seminar.id == seminar.id } }
                .distinctBy { it.seminar.id }
                .run {
                    // Finished seminars use SeminarDateDescendingComparator; every other type uses
                    // SeminarDateComparator.
                    if (seminarType == "SEMINAR_TYPE_FINISHED") this.sortedWith(SeminarDateDescendingComparator(this@SeminarFolderFragment))
                    else this.sortedWith(SeminarDateComparator(this@SeminarFolderFragment))
                }
    }

    /**
     * Date options come from venues matching the selected location, and location options from
     * venues whose start date equals the selected date exactly, to the millisecond. The list is
     * not deduplicated here and keeps the order seminars and venues are read.
     */
    internal suspend fun getFilterOptions(seminarFolderId: Int): List<SeminarFilterOption> {
        val selectedDate = filterOptionView.activeFilterOption.date
        val selectedLocation = filterOptionView.activeFilterOption.location
        val filterOptions = mutableListOf<SeminarFilterOption>()
        val seminars = if (seminarFolderId != -1) {
            seminarDao.getAllWithFolderId(seminarFolderId)
        } else {
            seminarDao.getAll()
        }
        seminars.forEach { seminar ->
            seminarVenues(seminar.id).forEach { seminarVenue ->
                val matchingLocation = if (seminarVenue.venueId == 0) {
                    selectedLocation == "Online"
                } else {
                    val venue = venuesDao.get(seminarVenue.venueId)
                    selectedLocation == venue?.city
                }
                if (selectedLocation == null || matchingLocation) {
                    // Date options are skipped while the fragment has no context, but location
                    // options are still added.
                    context?.let {
                        // The day alone, as the list filter and the location options compare it.
                        val date = seminarVenue.startDate
                        filterOptions += SeminarFilterOption(date = date)
                    }
                }
                // With no date selected, every venue contributes its location, including a null
                // city when the venue lookup fails.
                if (selectedDate == null || selectedDate == seminarVenue.startDate) {
                    if (seminarVenue.venueId == 0) {
                        filterOptions += SeminarFilterOption(location = "Online")
                    } else {
                        val venue = venuesDao.get(seminarVenue.venueId)
                        filterOptions += SeminarFilterOption(location = venue?.city)
                    }
                }
            }
        }

        return filterOptions
    }

    /**
     * Runs loadSeminarVenues on IO, whichever dispatcher the caller is on.
     */
    private suspend fun seminarVenues(seminarId: Int?): List<SeminarVenue> {
        return withContext(Dispatchers.IO) { loadSeminarVenues(seminarId) }
    }
}

/**
 * The same literal as the "Online" strings compared in the filter code.
 */
const val TEXT_VENUE_ONLINE = "Online"

fun SeminarVenue.getStartDateWithTime(context: Context) = getDateWithTime(context, startDate, startTime)

fun SeminarVenue.getEndDateWithTime(context: Context) = getDateWithTime(context, endDate, endTime)

/**
 * The extension getStartDateWithTime compiles to a static method with the same JVM signature, so
 * this wrapper needs its own JVM name.
 */
@JvmName("startDateWithTimeOf")
fun getStartDateWithTime(seminarVenue: SeminarVenue, context: Context) = seminarVenue.getStartDateWithTime(context)

/**
 * Adds the time-of-day parsed from time, using the seminar_time_format pattern, to date. If parse
 * returns null, it returns the current time instead of the venue's date.
 */
fun getDateWithTime(context: Context, date: Date, time: String): Date {
    val localSDF = SimpleDateFormat(context.getString(R.string.seminar_time_format), Locale.ROOT)
    val parsedTime = localSDF.parse(time)

    return parsedTime?.let {
        // Offsets are in minutes, east negative. Example: a 09:00 time parsed in a zone at UTC+1 on
        // 1 Jan 1970 is 08:00 UTC, offset -60; adding 60 minutes back gives 9 h into the day.
        val milliseconds = it.timezoneOffset * 1000L * 60
        // The parsed time lies on the epoch day, so its milliseconds, once corrected by the
        // offset, are the time into the day that is added to date.
        val offsetInMilliseconds = it.time - milliseconds

        return@let Date(date.time + offsetInMilliseconds)
    } ?: Date()
}

/**
 * Same string values as the companion's private keys, so bundles built with either set are read
 * alike.
 */
const val KEY_SEMINAR_FOLDER_ID = "KEY_SEMINAR_FOLDER_ID"
const val KEY_SEMINAR_TYPE = "KEY_SEMINAR_TYPE"

/**
 * Type strings compared in onCreateView for the header title and in getFilteredSeminars for the
 * sort order.
 */
const val SEMINAR_TYPE_FOLDER = "SEMINAR_TYPE_FOLDER"
const val SEMINAR_TYPE_MARKED = "SEMINAR_TYPE_MARKED"
const val SEMINAR_TYPE_BOOKED = "SEMINAR_TYPE_BOOKED"
const val SEMINAR_TYPE_FINISHED = "SEMINAR_TYPE_FINISHED"
