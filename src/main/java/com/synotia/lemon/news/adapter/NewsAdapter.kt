/*
 * Shows one card per entry of news in a RecyclerView, sizing each card from the parent's measured
 * width so that three fit side by side on tablets and one nearly fills the row otherwise. Binding
 * is posted to the main dispatcher, where the holder fills the card and its badge, and a click on
 * a card reports that item's id through onNewsClicked. Assigning news triggers no refresh here, so
 * the caller must notify the adapter after changing it.
 */
package com.synotia.lemon.news.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.news.detail.internal.NewsManager
import com.synotia.lemon.persistence.News
import com.synotia.lemon.util.isTablet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewsAdapter(
    private val newsManager: NewsManager
) :
    RecyclerView.Adapter<NewsViewHolder>() {

    /**
     * Receives the id of the clicked news item; while it is null, clicks are ignored.
     */
    var onNewsClicked: ((Int) -> Unit)? = null

    /**
     * Ids in this list should be unique, because they serve as the stable item ids.
     */
    var news = emptyList<News>()

    init {
        // Stable ids let RecyclerView match rows across data changes by getItemId rather than by
        // position.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = news[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        val defaultMargin = parent.context.resources.getDimension(R.dimen.newsDefaultSpacing)
            .toInt()
        // For example, with measuredWidth 1200 and defaultMargin 24, a tablet card is (1200 - 72)
        // / 3 = 376 wide and a phone card is 1200 - 24 = 1176.
        val width = if (isTablet()) {
            /*
            measuredWidth: total horizontal space
            defaultMargin * 3 -> space between 3 items and at the left/right side
            / 3 -> cause 3 items
             */
            (parent.measuredWidth - defaultMargin * 3) / 3
        } else {
            parent.measuredWidth - defaultMargin
        }
        // Only the width is replaced; the height from the inflated layout is kept.
        itemView.layoutParams =
            RecyclerView.LayoutParams(
                width,
                itemView.layoutParams.height
            )
        return NewsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return news.size
    }

    override fun onBindViewHolder(viewHolder: NewsViewHolder, position: Int) {
        // The item is captured before launching, so the click reports this item's id even though
        // binding runs later.
        val currentNews = news[position]
        GlobalScope.launch(Dispatchers.Main) {
            viewHolder.bind(currentNews, newsManager) {
                onNewsClicked?.invoke(currentNews.id)
            }
        }
    }
}
