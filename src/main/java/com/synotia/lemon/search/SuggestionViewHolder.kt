package com.synotia.lemon.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R

/**
 * One search result row: thumbnail, title, sub header and an overlay shown over locked contents.
 */
class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val overlay: View = view.findViewById(R.id.search_suggest_overlay)
    val imageView: ImageView = view.findViewById(R.id.search_suggest_image)
    val title: TextView = view.findViewById(R.id.search_suggest_title)
    val subHeader: TextView = view.findViewById(R.id.search_suggest_sub_header)
}
