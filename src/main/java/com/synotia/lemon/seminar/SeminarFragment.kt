/*
 * Builds the seminar overview screen: a header with three buttons that open booked, marked and
 * finished seminar lists, and below it a grid of seminar folders. onCreateView inflates and wires
 * the views, then updateAdapterData and updateButtonStates query the DAOs on the IO dispatcher and
 * apply the results on the main thread. onResume runs both loaders again so the screen picks up
 * changes made elsewhere. The adapter field is shared between view creation and these asynchronous
 * loaders.
 */
package com.synotia.lemon.seminar

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao
import com.synotia.lemon.seminar.adapter.SeminarViewAdapter
import com.synotia.lemon.seminar.adapter.SeminarViewItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class SeminarFragment : BaseFragment() {

    /**
     * Nullable because it is only created in onCreateView; the loaders reach it through safe
     * calls, so an update with no adapter does nothing.
     */
    private var seminarAdapter : SeminarViewAdapter? = null

    private val clientConfig: ClientConfig by inject()
    internal val lemonNavigator: LemonNavigator by inject()
    internal val seminarFolderDao: SeminarFolderDao by inject()
    internal val customerSeminarsDao: CustomerSeminarsDao by inject()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val rootView = inflater.inflate(R.layout.fragment_seminar, container, false)

        // header height
        val headerHeight = resources.getDimension(R.dimen.seminarHeaderHeight)
        // The header height is set in code from the dimension resource; toInt truncates, so 180.6
        // pixels becomes 180.
        rootView.findViewById<ConstraintLayout>(R.id.header_layout).layoutParams.height =
                headerHeight.toInt()

        // header background
        rootView.findViewById<ImageView>(R.id.seminar_background_image).setImageResource(R.drawable.seminar_bg)

        // header text
        rootView.findViewById<TextView>(R.id.seminar_title).text =
                context?.getString(R.string.kUsedSeminarFolderCompanyName)
        rootView.findViewById<TextView>(R.id.seminar_subtitle).text =
                context?.getString(R.string.seminar_overview_description)
        rootView.findViewById<TextView>(R.id.seminar_description).visibility =
                View.GONE

        // header button layout
        inflater.inflate(
                R.layout.view_seminar_overview,
                rootView.findViewById<FrameLayout>(R.id.seminar_action_layout),
                true)

        // header button actions
        rootView.findViewById<Button>(R.id.button_booked).let {
            // Each button starts disabled and is enabled by updateButtonStates only if its query
            // returns at least one seminar, so a tap never opens an empty list.
            it.isEnabled = false
            it.setOnClickListener {
                // The folder id is null here because these lists are chosen by the type string,
                // not by a folder.
                lemonNavigator.navigateToSeminarFolder(
                        null,
                        "SEMINAR_TYPE_BOOKED",
                        it.context.getString(R.string.seminar_navigation_title)
                )
            }
        }
        rootView.findViewById<Button>(R.id.button_noted).let {
            it.isEnabled = false
            it.setOnClickListener {
                lemonNavigator.navigateToSeminarFolder(
                        null,
                        "SEMINAR_TYPE_MARKED",
                        it.context.getString(R.string.seminar_navigation_title)
                )
            }
        }
        rootView.findViewById<Button>(R.id.button_finished).let {
            it.isEnabled = false
            it.setOnClickListener {
                lemonNavigator.navigateToSeminarFolder(
                        null,
                        "SEMINAR_TYPE_FINISHED",
                        it.context.getString(R.string.seminar_navigation_title)
                )
            }
        }

        // grid view
        val context = rootView.context
        seminarAdapter = SeminarViewAdapter(context)

        // spacing
        val gridSpacing = resources.getDimensionPixelSize(R.dimen.assetCategoryStartEndMargin)
        // Neighbouring items each add half the spacing, so inner gaps match the outer margins;
        // integer division drops a pixel for odd values, e.g. 15 gives 7 and an inner gap of 14.
        val halfGridSpacing = gridSpacing / 2
        // The column count feeds both the layout manager and the offset arithmetic below, keeping
        // them in step; it must be at least one, since GridLayoutManager rejects a smaller span
        // count.
        val gridItems = clientConfig.getCategoryItems()

        rootView.findViewById<RecyclerView>(R.id.seminar_grid).apply {

            layoutManager = GridLayoutManager(this.context, gridItems)

            addItemDecoration(object : RecyclerView.ItemDecoration() {
                // margins
                override fun getItemOffsets(
                    outRect: Rect,
                    itemPosition: Int,
                    parent: RecyclerView
                ) {
                    outRect.top = gridSpacing
                    outRect.bottom = gridSpacing
                    // Row position is the adapter position modulo the column count, which assumes
                    // every item takes one span. With 3 columns, positions 0 and 3 take the first
                    // branch, 2 and 5 the second, 1 and 4 the third; with 1 column every item
                    // takes the first branch.
                    if (itemPosition % gridItems == 0) {
                        // first element in row
                        outRect.left = gridSpacing
                        outRect.right = halfGridSpacing
                    } else if (itemPosition % gridItems == gridItems - 1) {
                        // last element in row
                        outRect.left = halfGridSpacing
                        outRect.right = gridSpacing
                    } else {
                        // element in between
                        outRect.left = halfGridSpacing
                        outRect.right = halfGridSpacing
                    }
                }
            })
            adapter = seminarAdapter
        }

        updateAdapterData()
        updateButtonStates()

        return rootView
    }

    private fun updateButtonStates() {
        // Runs on Main so the view lookups and isEnabled writes happen on the UI thread, while
        // each query switches to IO; the three queries run one after another. If the fragment has
        // no view, the safe calls skip the buttons.
        GlobalScope.launch(Dispatchers.Main) {
            view?.findViewById<Button>(R.id.button_booked)?.let {
                it.isEnabled = withContext(Dispatchers.IO) {
                    customerSeminarsDao.getAllBooked().isNotEmpty()
                }
            }
            view?.findViewById<Button>(R.id.button_noted)?.let {
                it.isEnabled = withContext(Dispatchers.IO) {
                    customerSeminarsDao.getAllMarked().isNotEmpty()
                }
            }
            view?.findViewById<Button>(R.id.button_finished)?.let {
                it.isEnabled = withContext(Dispatchers.IO) {
                    customerSeminarsDao.getAllFinished().isNotEmpty()
                }
            }
        }
    }

    private fun updateAdapterData() {
        // The whole list is built off the main thread; only the hand-over below runs on Main.
        GlobalScope.launch(Dispatchers.IO) {
            // Folders are sorted by id so the grid order stays stable between refreshes. The list
            // is built on the IO thread and handed over on the main thread.
            val items = seminarFolderDao.getAll().sortedBy { it.id }
                .map {
                    // isMandatory is always false for folder cells. The click lambda captures this
                    // folder's id and reads the context only when tapped.
                    SeminarViewItem(
                        title = it.title1,
                        description = it.title2,
                        imageUrl = it.detailImageUrl,
                        isMandatory = false,
                        onClick = {
                            lemonNavigator.navigateToSeminarFolder(
                                it.id,
                                "SEMINAR_TYPE_FOLDER",
                                context?.getString(R.string.seminar_navigation_title)
                            )
                        }
                    )
                }
            withContext(Dispatchers.Main) {
                // The adapter's list is replaced and notifyDataSetChanged redraws every cell,
                // rather than diffing old and new items.
                seminarAdapter?.items = items
                seminarAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after onCreateView on first display, so both loaders fire twice then;
        // later it refreshes after returning from a folder screen.
        updateAdapterData()
        updateButtonStates()
    }

}
