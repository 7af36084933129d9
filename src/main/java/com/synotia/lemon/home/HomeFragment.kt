/*
 * Shows the home screen as a vertical list of category sections fed by HomeViewModel's LiveData
 * streams. onCreateView inflates the layout and gives the list a linear layout manager, and
 * onViewCreated then subscribes to the loading, failure and content streams. A full load builds a
 * new CategorySectionAdapter, and later updates are pushed into that adapter. Category and asset
 * taps go to the injected navigators, and the toolbar icon triggers a manual refresh only between
 * onResume and onPause.
 */
package com.synotia.lemon.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.home.adapter.CategorySectionAdapter
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.util.isTablet
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment() {

    private val viewModel: HomeViewModel by viewModel()
    internal val clientConfig: ClientConfig by inject()
    internal val lemonNavigator: LemonNavigator by inject()
    internal val lemonAssetNavigator: LemonAssetNavigator by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        view.findViewById<RecyclerView>(R.id.content_rv).apply {
            layoutManager = LinearLayoutManager(view.context)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows or hides the host activity's toolbar spinner, and does nothing if the host is not
        // a LemonActivity or has no such view.
        viewModel.showToolbarLoadingIndicator.observe(viewLifecycleOwner) {
            (activity as? LemonActivity)?.apply {
                findViewById<View>(R.id.toolbarSpinner)?.apply {
                    isVisible = it
                }
            }
        }

        // Each emission opens a popup in the activity's dialogRoot with a single OK button whose
        // handler does nothing.
        viewModel.showContentLoadingFailedDialog.observe(viewLifecycleOwner) {
            (activity as? LemonActivity)?.apply {
                PopupDialog.Builder(this, findViewById<FrameLayout>(R.id.dialogRoot))
                    .title(R.string.alert_content_title)
                    .body(R.string.alert_content_fail)
                    .primaryButton(R.string.button_ok) { }
                    .show()
            }
        }

        // Updates only reach the list once loadedCategories has installed a
        // CategorySectionAdapter, so any emitted before that are ignored.
        viewModel.updatedCategories.observe(viewLifecycleOwner) { content ->
            view.findViewById<RecyclerView>(R.id.content_rv)
                ?.adapter.apply {
                    (this as? CategorySectionAdapter)?.updateContentAdapters(content)
                }
        }

        viewModel.loadedCategories.observe(viewLifecycleOwner) { content ->
            view.post {
                view.findViewById<RecyclerView>(R.id.content_rv).apply {
                    val horizontalMargin = resources.getDimension(R.dimen.assetCategoryStartEndMargin).toInt()
                    val halfMargin = horizontalMargin / 2
                    // Integer arithmetic with pixels, for example a margin of 40: a phone 1080
                    // wide gives (1080-40-40-40-20)/2 = 470, and a tablet 2000 wide gives
                    // (2000-40)/4-40 = 450.
                    val landscapeThird = if (isTablet()) ((width - horizontalMargin) / 4) - horizontalMargin else ((width - horizontalMargin - horizontalMargin - horizontalMargin - halfMargin) / 2)
                    // Every loadedCategories emission replaces the adapter with a new one.
                    adapter = CategorySectionAdapter(
                        content, clientConfig,
                        singleAssetWidth = landscapeThird,
                        onCategoryClicked = { category ->
                            lemonNavigator.navigateToCategory(category)
                        },
                        onAssetClicked = { category, otherAssets, content ->
                            if (clientConfig.hasContentNext) {
                                // With hasContentNext, the ids of the category's other assets are
                                // passed along with the tapped one; in both branches Course
                                // content sets isCourse.
                                lemonAssetNavigator.navigateToAsset(
                                    activity?.findViewById(com.synotia.wustenrot.R.id.dialogRoot)!!,
                                    category.name, content.id, otherAssets.map { it.id }.toTypedArray(), false, content is Course
                                )
                            } else {
                                // Only the tapped asset's id is passed here, so the call's other
                                // parameters keep their defaults.
                                lemonAssetNavigator.navigateToAsset(
                                    activity?.findViewById(com.synotia.wustenrot.R.id.dialogRoot)!!,
                                    category.name, content.id, isCourse = content is Course
                                )

                            }
                        }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the view model decides whether a refresh is due.
        viewModel.checkForAutoHomeRefresh()

        // manual refresh
        (activity as? LemonActivity)?.apply {
            findViewById<View>(com.synotia.wustenrot.R.id.toolbarIcon)?.apply {
                setOnClickListener {
                    viewModel.refreshContent()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as? LemonActivity)?.apply {
            findViewById<View>(com.synotia.wustenrot.R.id.toolbarIcon)?.apply {
                // Clearing the listener keeps taps on the shared toolbar icon from refreshing this
                // fragment's content while it is paused.
                setOnClickListener(null)
            }
        }
    }

    /**
     * Delegates to the view model, so any resulting data reaches the list through the observers
     * registered in onViewCreated.
     */
    fun updateContentAdapterData() {
        viewModel.updateData()
    }
}
