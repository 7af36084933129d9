/*
 * Shows one content category as a grid of assets and opens an asset when one is tapped. onCreate
 * reads the category id from the arguments built by argBundle and starts the load, and
 * onCreateView sets up a grid whose column count comes from the client config. The loaded holder
 * then sets the title and attaches a new ContentAdapter. Later updates refill that adapter's three
 * lists. pendingUpdate is the state the two observers share, so an update that arrives before the
 * adapter exists is still applied.
 */
package com.synotia.lemon.home.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.home.adapter.CategorySectionHolder
import com.synotia.lemon.home.adapter.ContentAdapter
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.persistence.Course
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class CategoryFragment : BaseFragment() {

    companion object {
        /**
         * The "arg_category" key must match the key that onCreate and refreshData read back.
         */
        fun argBundle(parentName: String, categoryId: Int) = Bundle().apply {
            putString("KEY_FRAGMENT_BACK_TITLE", parentName)
            putInt("arg_category", categoryId)
        }
    }

    private val viewModel: CategoryViewModel by viewModel()
    private val clientConfig: ClientConfig by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()
    /**
     * Holds the latest update only while no ContentAdapter is attached, and is cleared whenever
     * one is applied.
     */
    private var pendingUpdate: CategorySectionHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The throw fires only when no arguments bundle is set, because getInt returns 0 for a
        // bundle that lacks the key.
        val categoryId = arguments?.getInt("arg_category")
            ?: throw IllegalStateException("CATEGORY_ID has to be set")

        // Loading starts before any view exists. Because the results are observed with
        // viewLifecycleOwner, LiveData delivers the latest value again after the view is
        // recreated.
        viewModel.loadData(categoryId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_category, container, false)

        view.findViewById<RecyclerView>(R.id.category_rv).apply {
            // The same getCategoryItems value divides the width in the loaded observer, so the
            // item width and the column count stay in step.
            layoutManager = GridLayoutManager(view.context, clientConfig.getCategoryItems())
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Updates only refill an adapter that already exists. If the loaded holder has not built
        // one yet, the update is kept and applied once it does.
        viewModel.updatedCategorySectionHolder.observe(viewLifecycleOwner, Observer {
            pendingUpdate = it
            // If there is no adapter, or the adapter is some other type, the update simply stays
            // in pendingUpdate.
            view.findViewById<RecyclerView>(R.id.category_rv).adapter?.let { adapter ->
                if (adapter is ContentAdapter) {
                    pendingUpdate = null
                    adapter.assets = it.assets
                    adapter.userContents = it.userContents
                    adapter.finishedIds = it.finishedIds
                    adapter.notifyDataSetChanged()
                }
            }
        })

        viewModel.loadedCategorySectionHolder.observe(viewLifecycleOwner, Observer { holder ->
            view.post {
                // For example, a width of 1080 with 3 items gives 1080 / 3 = 360 by integer
                // division, times 0.9 is 324.0, which converts to 324.
                val adapterLayoutWidth = (view.width / clientConfig.getCategoryItems() * 0.9).toInt()

                // Negative ids mark the built-in favorite and in-progress categories
                view.findViewById<TextView>(R.id.category_title).text = when (holder.category.id) {
                    -1 -> getString(R.string.content_favorite_category)
                    -2 -> getString(R.string.content_in_progress_category)
                    else -> holder.category.name
                }

                view.findViewById<RecyclerView>(R.id.category_rv).apply {
                    // Each loaded holder replaces any earlier adapter with a fresh one.
                    adapter = ContentAdapter(
                        holder.category.id,
                        clientConfig,
                        adapterLayoutWidth,
                        usedInGrid = true,
                        onAssetClicked = { content ->

                            if (clientConfig.hasContentNext) {
                                // The ids come from the loaded holder, not from any later update,
                                // and keep the holder's order.
                                val assetIds = holder.assets.map { it.id }.toTypedArray()

                                lemonAssetNavigator.navigateToAsset(
                                    activity?.findViewById<View>(com.synotia.wustenrot.R.id.dialogRoot) as ViewGroup,
                                    holder.category.name,
                                    content.id,
                                    assetIds,
                                    forcedOrder = false,
                                    isCourse = content is Course
                                )

                            } else {
                                lemonAssetNavigator.navigateToAsset(
                                    activity?.findViewById<View>(com.synotia.wustenrot.R.id.dialogRoot) as ViewGroup,
                                    holder.category.name,
                                    content.id,
                                    isCourse = content is Course
                                )
                            }
                        }
                    ).also { adapter ->
                        // An update that came before this adapter is newer than the loaded holder.
                        val lists = pendingUpdate ?: holder
                        adapter.assets = lists.assets
                        adapter.userContents = lists.userContents
                        adapter.finishedIds = lists.finishedIds
                        // Clearing the pending update here stops it from overwriting the lists of
                        // a later loaded holder.
                        pendingUpdate = null
                    }
                }
            }
        })
    }

    fun refreshData() {
        // Nothing happens when arguments is null. Results come back through
        // updatedCategorySectionHolder.
        arguments?.getInt("arg_category")?.let {
            viewModel.updateData(it)
        }
    }
}
