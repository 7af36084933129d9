/*
 * Binds assets to AssetView cells of a fixed width, either in a carousel or, when usedInGrid is
 * set, in a grid. The owner sets the three data fields from outside and must then call a notify
 * method. Assets must be set before any bind. Missing user data or finished ids only leave those
 * cells without that state. Cell margins depend on the mode and on whether the cell is last.
 */
package com.synotia.lemon.home.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.view.AssetView

class ContentAdapter(
    val categoryId: Int,
    private val clientConfig: ClientConfig,
    private val singleAssetWidth: Int,
    private val usedInGrid: Boolean = false,
    private val onAssetClicked: (Content) -> Unit
) : RecyclerView.Adapter<ContentVH>() {
    var assets: List<Content>? = null
    var userContents: Map<Int, UserContent?>? = null
    var finishedIds: Set<Int>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        parent.context.let {
            ContentVH(
                AssetView(
                    it,
                    clientConfig
                )
            )
        }

    /**
     * With no assets the count is zero, so no bind is requested before assets are set.
     */
    override fun getItemCount(): Int =
        assets?.count() ?: 0

    override fun onBindViewHolder(holder: ContentVH, position: Int) {
        val assets = assets ?: throw IllegalStateException("Assets must be set!")

        val asset = assets[position]
        val userContent = userContents?.get(asset.id)
        // Treated as not finished when the set is missing or lacks this id.
        val finished = finishedIds?.contains(asset.id) ?: false
        holder.assetFrame.init(asset, finished, userContent, onAssetClicked)

        // Width comes from the constructor so every cell matches, and height follows the content.
        val params = RecyclerView.LayoutParams(
            singleAssetWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val margin = holder.assetFrame.context
            .resources
            .getDimension(R.dimen.assetCategoryStartEndMargin)
            .toInt()

        // Grid cells get start, end and bottom margins. In a carousel each cell gets a start
        // margin and only the last adds an end margin, so three cells with margin m have four gaps
        // of m.
        if (usedInGrid) {
            params.bottomMargin = margin
            params.marginStart = margin
            params.marginEnd = margin
        } else {
            if (assets.size != position + 1) {
                params.marginStart = margin
            } else {
                params.marginStart = margin
                params.marginEnd = margin
            }
        }

        holder.assetFrame.layoutParams = params
    }
}
