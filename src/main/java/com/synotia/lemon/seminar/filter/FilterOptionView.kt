/*
 * Shows two spinners, one for location and one for date, that together build a SeminarFilterOption
 * and report it through onFilterOptionSelected. setFilterOptions fills both lists, each led by an
 * "all" entry, then rebinds the spinners and re-selects the entry matching activeFilterOption. A
 * selection made by code marks the spinner's tag, so the next selection callback clears the tag
 * and returns without reporting. A user pick replaces one field of activeFilterOption, keeps the
 * other, and notifies only when that field actually changed.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import com.synotia.lemon.R

class FilterOptionView(context: Context) : LinearLayout(context) {

    /**
     * Backing lists for the spinners, index-aligned with their adapters; after setFilterOptions,
     * position 0 holds the "all" entry.
     */
    private val locationFilterOptions = mutableListOf<SeminarFilterOption>()
    private val dateFilterOptions = mutableListOf<SeminarFilterOption>()

    /**
     * A null field here is what the "all" entry maps to.
     */
    var activeFilterOption = SeminarFilterOption()
    var onFilterOptionSelected: ((SeminarFilterOption) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_seminar_filter, this, true)
        orientation = VERTICAL

        val spinner_location = findViewById<Spinner>(R.id.spinner_location)
        spinner_location.isEnabled = false
        spinner_location.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The "all" entry carries defaultLocationText as its location, so picking position
                // 0 maps back to null.
                val newLocationFilterText = locationFilterOptions[position].let {
                    if (it.location == defaultLocationText) null else it.location
                }

                // Check if filter was changed manually to avoid triggering listener
                if (spinner_location.tag == TAG_MANUAL_SELECTION) {
                    spinner_location.tag = null
                    return
                }

                // Location filter spinner's activeSelectionText should reflect activeFilterOption.location,
                // so don't re-apply filter if the newLocationFilterText is the same.
                // This is for when setFilterOptions() refreshes the filter options and re-selects the current activeFilterOption.
                if (activeFilterOption.location == newLocationFilterText) return

                // Only the location changes; the chosen date is carried over.
                activeFilterOption = SeminarFilterOption(location = newLocationFilterText, date = activeFilterOption.date)
                onFilterOptionSelected?.invoke(activeFilterOption)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // pass
            }
        }

        val spinner_date = findViewById<Spinner>(R.id.spinner_date)
        spinner_date.isEnabled = false
        spinner_date.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val newDateFilterText = dateFilterOptions[position].formattedDate(context)

                // Check if filter was changed manually to avoid triggering listener
                if (spinner_date.tag == TAG_MANUAL_SELECTION) {
                    spinner_date.tag = null
                    return
                }

                // Date filter spinner's activeSelectionText should reflect activeFilterOption.date,
                // so don't re-apply filter if the newDateFilterText is the same.
                // This is for when setFilterOptions() refreshes the filter options and re-selects the current activeFilterOption.
                if (activeFilterOption.formattedDate(context) == newDateFilterText) return

                activeFilterOption = if (newDateFilterText == defaultDateText) {
                    SeminarFilterOption(location = activeFilterOption.location, date = null)
                } else {
                    // Takes the Date object from the backing list, not its text.
                    SeminarFilterOption(location = activeFilterOption.location, date = dateFilterOptions[position].date)
                }
                onFilterOptionSelected?.invoke(activeFilterOption)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // pass
            }
        }
    }

    /**
     * Read from resources on every access; also used as the text of the leading location entry.
     */
    private val defaultLocationText: String
        get() = context.getString(R.string.seminar_filter_option_all_location)

    private val defaultDateText: String
        get() = context.getString(R.string.seminar_filter_option_all_dates)


    /**
     * Each spinner lists the distinct non-null values in ascending order behind an "all" entry.
     * Nulls and duplicates in the input are dropped, so locations [B, null, A, B] give [all, A,
     * B].
     */
    fun setFilterOptions(filterOptions: List<SeminarFilterOption>) {
        locationFilterOptions.clear()
        locationFilterOptions.add(SeminarFilterOption(defaultLocationText))
        locationFilterOptions.addAll(
                filterOptions
                        .filter { it.location != null }
                        .distinctBy { it.location }
                        .sortedBy { it.location }
        )
        dateFilterOptions.clear()
        dateFilterOptions.add(SeminarFilterOption(date = null))
        dateFilterOptions.addAll(filterOptions
                .filter { it.date != null }
                .distinctBy { it.date }
                .sortedBy { it.date })

        findViewById<Spinner>(R.id.spinner_location).let {
            // The list holds at least the "all" entry here, so this enables the spinner.
            it.isEnabled = locationFilterOptions.isNotEmpty()
            it.adapter = ArrayAdapter(it.context, R.layout.item_spinner_seminar, locationFilterOptions.map { option -> option.location }).also { adapter ->
                adapter.setDropDownViewResource(R.layout.item_spinner_dropdown_seminar)
            }

            // Reflect filter option when change is done programmatically
            val position = locationFilterOptions.map { option -> option.location }.indexOf(activeFilterOption.location)
            // If the active location is absent from the new list, no selection is forced and
            // activeFilterOption stays as it was.
            if (position != -1) {
                // The tag is set before setSelection so the listener sees it and skips reporting;
                // the listener then clears it.
                it.tag = TAG_MANUAL_SELECTION
                it.setSelection(position)
            }
        }

        findViewById<Spinner>(R.id.spinner_date).let {
            it.isEnabled = dateFilterOptions.isNotEmpty()
            // Shows the "all" text for the null date and the formatted date otherwise, in
            // dateFilterOptions order.
            it.adapter = ArrayAdapter(it.context, R.layout.item_spinner_seminar, dateFilterOptions.map { option -> if(option.date != null) option.formattedDate(it.context) else defaultDateText }).also { adapter ->
                adapter.setDropDownViewResource(R.layout.item_spinner_dropdown_seminar)
            }

            // Reflect filter option when change is done programmatically
            val position = dateFilterOptions.map { option -> option.date }.indexOf(activeFilterOption.date)
            // Matching here uses Date equality, unlike the listener's text comparison.
            if (position != -1) {
                it.tag = TAG_MANUAL_SELECTION
                it.setSelection(position)
            }
        }
    }

    companion object {
        /**
         * Marker stored in a spinner's tag to tell its listener that the next selection came from
         * code.
         */
        private const val TAG_MANUAL_SELECTION = "TAG_MANUAL_SELECTION"
    }
}
