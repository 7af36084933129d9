/*
 * Feeds a RecyclerView with SeminarView rows built from a list of SeminarViewItem. Each bind
 * points the row's click at the item's callback and passes the item to init. The row updates its
 * status only when the item has a seminar id and both DAOs were supplied.
 */
package com.synotia.lemon.seminar.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao

class SeminarViewAdapter(private val context: Context, private val seminarVenuesDao: SeminarVenuesDao? = null, private val customerSeminarsDao: CustomerSeminarsDao? = null) : RecyclerView.Adapter<SeminarVH>() {

    /**
     * Setting this list does not notify the adapter by itself.
     */
    var items: List<SeminarViewItem>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeminarVH {
        return SeminarVH(SeminarView(context))
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: SeminarVH, position: Int) {
        // A null list ends the bind early; getItemCount already reports zero in that case.
        val item = items?.get(position) ?: return
        with(holder.seminarView) {
            setOnClickListener { item.onClick.invoke() }
            init(item)
            if(item.seminarId != null && seminarVenuesDao != null && customerSeminarsDao != null) {
                updateSeminarStatus(item.seminarId, seminarVenuesDao, customerSeminarsDao)
            }
        }
    }
}
