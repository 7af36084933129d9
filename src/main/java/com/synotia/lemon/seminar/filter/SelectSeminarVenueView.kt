/*
 * Shows a full-width vertical list of seminar venues through a SeminarVenueAdapter built from the
 * given DAO. setSeminarVenueItems swaps the adapter's items and redraws every row.
 */
package com.synotia.lemon.seminar.filter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.seminar.adapter.SeminarVenueAdapter
import com.synotia.lemon.seminar.adapter.SeminarVenueItem

class SelectSeminarVenueView(context: Context, customerSeminarsDao: CustomerSeminarsDao) : RecyclerView(context) {

    val seminarVenueAdapter: SeminarVenueAdapter = SeminarVenueAdapter(customerSeminarsDao)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        adapter = seminarVenueAdapter
        layoutManager = LinearLayoutManager(context)
    }

    fun setSeminarVenueItems(seminarVenueItems: List<SeminarVenueItem>) {
        seminarVenueAdapter.run {
            items = seminarVenueItems
            // This is a full refresh, because no diff is computed between the old and new lists.
            notifyDataSetChanged()
        }
    }
}
