/*
 * Fills one news card with a Glide thumbnail that cross-fades in, title and subtitle text, a click
 * listener, and a badge icon. The badge is hidden first and then chosen in a coroutine on the main
 * thread. Unseen news gets the new bubble. Seen news gets the cloud bubble if it is not
 * downloaded, otherwise the update bubble if it is not up to date, otherwise no badge. The last
 * badge job is kept and cancelled on each rebind, so a recycled card never shows a badge decided
 * for earlier news.
 */
package com.synotia.lemon.news.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.news.detail.internal.NewsManager
import com.synotia.lemon.persistence.News
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewsViewHolder(
    private val view: View
) : RecyclerView.ViewHolder(view) {

    private val thumbImg = view.findViewById<ImageView>(R.id.itemNewsThumbnail)
    private val titleTxt = view.findViewById<TextView>(R.id.itemNewsTitle)
    private val textTxt = view.findViewById<TextView>(R.id.itemNewsText)
    private val iconImg = view.findViewById<ImageView>(R.id.itemNewsIcon)
    /**
     * Badge coroutine from the most recent bind; null until the first bind.
     */
    private var badgeJob: Job? = null

    fun bind(news: News, newsManager: NewsManager, onClicked: () -> Unit) {
        GlideApp.with(view.context)
            .load(news.thumbnailUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(thumbImg)

        // Null text becomes empty, so a recycled card does not keep the previous item's title or
        // subtitle.
        titleTxt.text = news.title ?: ""
        textTxt.text = news.subTitle ?: ""
        // Replaces any listener from an earlier bind, so only the current item's callback fires.
        itemView.setOnClickListener { onClicked() }

        with(iconImg) {
            // Hidden until the check decides, so the previous item's badge never shows meanwhile.
            visibility = View.GONE
            badgeJob?.cancel()
            badgeJob = GlobalScope.launch(Dispatchers.Main) {
                if (news.seen) {
                    // Download is checked before freshness; a downloaded, up-to-date item matches
                    // no branch and its icon stays GONE.
                    when {
                        !newsManager.isNewsDownloaded(news) -> {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.info_bubble_cloud)
                        }
                        !newsManager.isNewsUpToDate(news) -> {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.info_bubble_update)
                        }
                    }
                } else {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.info_bubble_new)
                }
            }
        }
    }
}
