/*
 * Supplies a list with one AssetView per asset, giving each view the asset's user content and
 * whether its id is in finishedIds. Clicks inside a view go to onAssetClicked, which is read at
 * click time, so a later assignment still applies.
 */
package com.synotia.lemon.course

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.view.AssetView

open class AssetsAdapter(
    private val context: Context,
    private val clientConfig: ClientConfig
): BaseAdapter() {

    /**
     * Both lateinit fields must be assigned before any row is built, or building a row throws.
     */
    lateinit var userContents: Map<Int, UserContent?>
    lateinit var finishedIds: Set<Int>
    var assetList: List<Asset>? = null
    var onAssetClicked: ((Content) -> Unit)? = null

    override fun getCount(): Int {
        return assetList?.size ?: 0
    }

    override fun getItem(position: Int): Asset? {
        return assetList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is ignored, so every call builds a fresh AssetView.
     */
    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return getViewContents(position)
    }

    private fun getViewContents(position: Int): View {
        val asset = assetList?.get(position) ?: throw IllegalStateException("Asset must not be null!")
        // This is null when userContents has no entry for the asset id.
        val userContent = userContents[asset.id]
        val isFinished = finishedIds.contains(asset.id)
        return AssetView(context, clientConfig).also {
                it.init(asset, isFinished, userContent) { content ->
                    onAssetClicked?.invoke(content)
                }
        }
    }
}
