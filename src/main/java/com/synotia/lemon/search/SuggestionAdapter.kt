/*
 * Renders a list of SuggestionItem values as RecyclerView rows, each with a thumbnail, title,
 * subheader and a lock overlay. Callers replace items as a whole, and the adapter never notifies
 * the view itself, so whoever sets items must also trigger a refresh. Tapping a row passes its
 * content id, course flag and lock state to the callback given at construction.
 */
package com.synotia.lemon.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp

class SuggestionAdapter(private val context: Context, private val onAssetClicked: ((id: Int, isCourse: Boolean, locked: Boolean) -> Unit)) : RecyclerView.Adapter<SuggestionViewHolder>() {
    var items: List<SuggestionItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.search_suggest_item, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(vh: SuggestionViewHolder, position: Int) {
        val item = items[position]

        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so locked and
        // unlocked rows lay out alike.
        if(item.isLocked) {
            vh.overlay.visibility = View.VISIBLE
        } else {
            vh.overlay.visibility = View.INVISIBLE
        }

        // The listener is set again on every bind because recycled holders show other positions;
        // it captures this item, so the callback reports this row's data.
        vh.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAssetClicked.invoke(item.contentId, item.isCourse, item.isLocked)
            }
        })

        // Loading with the holder's own view ties the request to that view, so rebinding a
        // recycled holder replaces any earlier image load.
        GlideApp.with(vh.imageView)
            .load(item.thumbUrl).centerCrop()
            .into(vh.imageView)
        vh.title.text = item.title
        vh.subHeader.text = item.subHeader
    }
}
