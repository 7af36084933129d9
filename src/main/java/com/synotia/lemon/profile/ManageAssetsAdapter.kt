/*
 * Shows a list of downloaded assets as rows, each with a rounded thumbnail, a content type, an
 * optional file size and a description. The list is read by position and never changed here.
 * Tapping a row's selectable background passes that row's Asset to the onAssetClicked callback.
 */
package com.synotia.lemon.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.view.RoundedCornerImageView

internal class ManageAssetsAdapter(
        private val downloadedAssets: List<Asset>,
        private val onAssetClicked: (Asset) -> Unit
) : RecyclerView.Adapter<ManageAssetsVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageAssetsVH {
        // The corner radius is set once when a holder is created, not again on each bind.
        val cornerRadius = parent.context.resources.getDimension(R.dimen.cornerRadiusFrame)
        LayoutInflater.from(parent.context).inflate(R.layout.profile_manage_content_view, parent, false).let { view ->
            view.findViewById<RoundedCornerImageView>(R.id.thumbnail).cornerRadiusPx = cornerRadius
            return ManageAssetsVH(view)
        }
    }

    override fun getItemCount(): Int {
        return downloadedAssets.size
    }

    override fun onBindViewHolder(holder: ManageAssetsVH, position: Int) {
        val asset = downloadedAssets[position]

        GlideApp.with(holder.thumbnailImage)
                .load(asset.thumbnailUrl)
                .centerCrop()
                .into(holder.thumbnailImage)
        holder.fileTypeText.text = holder.itemView.context.getString(asset.contentType.toStringResource())
        // When fileSize is null the old text is left in place but hidden, so recycled rows never
        // show a stale size.
        asset.fileSize?.let { holder.fileSizeText.text = Simple.formatBytes(it.toLong()) }
        holder.fileSizeText.visible(asset.fileSize != null)
        // A title "Intro" with info "2 min" shows as "Intro | 2 min".
        holder.descriptionText.text = "${asset.contentTitle} | ${asset.contentInfo}"
        // The listener is replaced on every bind, so a recycled row always reports its current
        // asset.
        holder.itemView.findViewById<View>(R.id.selectable_background).setOnClickListener { onAssetClicked(asset) }
    }

}
