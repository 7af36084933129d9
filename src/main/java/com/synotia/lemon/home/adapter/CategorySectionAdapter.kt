/*
 * Shows a list of category sections, each with a title, a show-all link and a horizontal carousel
 * of assets that snaps to its start edge. The constructor builds one ContentAdapter per section in
 * list order, so onBindViewHolder finds a row's carousel adapter by the same index.
 * updateContentAdapters later pushes fresh data into those inner adapters by category id without
 * touching the outer list. Clicks leave through the two callbacks, and asset clicks also carry the
 * section's category and asset list.
 */
package com.synotia.lemon.home.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Content

class CategorySectionAdapter(
    private val items: List<CategorySectionHolder>,
    private val clientConfig: ClientConfig,
    private val singleAssetWidth: Int,
    private val onCategoryClicked: (Category) -> Unit,
    private val onAssetClicked: (Category, List<Content>, Content) -> Unit
) : RecyclerView.Adapter<CategorySectionVH>() {
    /**
     * Index i here belongs to items[i], which holds only because items is fixed at construction
     * and the outer count never changes.
     */
    private val contentAdapters: MutableList<ContentAdapter> = mutableListOf()

    init {
        items.forEach { categorySectionHolder ->
            val contentAdapter = ContentAdapter(
                categoryId = categorySectionHolder.category.id,
                clientConfig = clientConfig,
                singleAssetWidth = singleAssetWidth
            ) { asset ->
                onAssetClicked(categorySectionHolder.category, categorySectionHolder.assets, asset)
            }
            contentAdapter.assets = categorySectionHolder.assets
            contentAdapter.userContents = categorySectionHolder.userContents
            contentAdapter.finishedIds = categorySectionHolder.finishedIds
            contentAdapters.add(contentAdapter)
        }
    }

    fun updateContentAdapters(newItems: List<CategorySectionHolder>) {
        // An adapter is matched by category id, not position. A new item whose category has no
        // adapter is dropped, and with duplicate ids only the first adapter is updated.
        newItems.forEach { categorySectionHolder ->
            contentAdapters.firstOrNull { it.categoryId == categorySectionHolder.category.id }?.let {
                it.assets = categorySectionHolder.assets
                it.userContents = categorySectionHolder.userContents
                it.finishedIds = categorySectionHolder.finishedIds
                // Each matched carousel is fully redrawn, since the whole data set was replaced.
                it.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategorySectionVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_item_category_section, parent, false)
        return CategorySectionVH(view)
    }

    override fun getItemCount(): Int =
        items.size

    override fun onBindViewHolder(holder: CategorySectionVH, position: Int) {
        val item = items[position]
        val titleTV = holder.view.findViewById<TextView>(R.id.content_slider_title)
        titleTV.text = item.category.name
        holder.view.findViewById<TextView>(R.id.content_slider_show_all).setOnClickListener {
            onCategoryClicked(item.category)
        }
        val recyclerView = holder.view.findViewById<RecyclerView>(R.id.content_slider_rv)
        // The same inner adapter is reused whenever this row is rebound, so carousel data survives
        // view recycling.
        recyclerView.adapter = contentAdapters[position]
        // A recycled view may already carry a snap helper, which would refuse to attach again
        recyclerView.onFlingListener = null
        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(recyclerView)
        // A fresh horizontal, non-reversed manager is set on every bind.
        recyclerView.layoutManager =
            LinearLayoutManager(
                recyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
    }
}
