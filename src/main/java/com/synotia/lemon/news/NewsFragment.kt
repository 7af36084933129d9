/*
 * Shows the stored news in a RecyclerView, as a three-column grid on tablets and a single column
 * otherwise, with spacing added around each row. onCreateView builds the list and sends adapter
 * clicks to the view model. onViewCreated starts a load and observes the view model for the news
 * list and for clicked ids, tied to the view's lifecycle. A clicked id comes back through
 * newsClicked and opens the detail screen, and updateNews reloads the list.
 */
package com.synotia.lemon.news

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.news.adapter.NewsAdapter
import com.synotia.lemon.util.isTablet
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class NewsFragment : BaseFragment() {

    private val viewModel : NewsViewModel by viewModel()
    private val newsAdapter : NewsAdapter by inject()
    private val lemonNavigator: LemonNavigator by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_news, container, false)

        // Typed as LinearLayoutManager because GridLayoutManager extends it, so one variable
        // serves both layouts and the decoration below tells them apart with an `is` check.
        val layoutManager : LinearLayoutManager = if (isTablet()) {
            GridLayoutManager(root.context, 3)
        } else {
            LinearLayoutManager(root.context)
        }

        val recycler = root.findViewById<RecyclerView>(R.id.frgNewsRecycler)
        recycler.layoutManager = layoutManager

        // Every item gets top spacing; items in the last row also get bottom spacing
        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val v = recycler.context
                // The dimension comes back in pixels as a float and is truncated to Int for the
                // Rect.
                val spacing =  v.resources.getDimension(R.dimen.newsDefaultSpacing).toInt()

                if (layoutManager is GridLayoutManager) {
                    val spansNo = layoutManager.spanCount

                    // The remainder is how many items sit in a partial last row, and a full last
                    // row gives 0, which becomes spansNo. For example, 7 items in 3 spans gives
                    // lastItems 1, so only position 6 (remains 0) gets bottom spacing. With 6
                    // items lastItems becomes 3, so positions 3 to 5 (remains 2, 1, 0) do.
                    var lastItems = layoutManager.itemCount % spansNo
                    if (lastItems == 0) lastItems = spansNo

                    val remains = (layoutManager.itemCount - itemPosition - 1)

                    if (remains < lastItems) {
                        outRect.top = spacing
                        outRect.bottom = spacing
                    } else {
                        outRect.top = spacing
                    }
                } else {
                    if (itemPosition == layoutManager.itemCount -1) {
                        outRect.top = spacing
                        outRect.bottom = spacing
                    } else {
                        outRect.top = spacing
                    }
                }
            }
        })

        // The click is not handled here: the id goes to the view model, and navigation only
        // happens when newsClicked is observed in onViewCreated.
        newsAdapter.onNewsClicked = { newsId ->
            viewModel.onNewsClicked(newsId)
        }
        recycler.adapter = newsAdapter

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.loadNews()
        viewModel.allNews.observe(viewLifecycleOwner, Observer {
            newsAdapter.news = it
            // The adapter gets a whole new list each time, so every row is rebound.
            newsAdapter.notifyDataSetChanged()
        })

        viewModel.newsClicked.observe(viewLifecycleOwner, Observer { newsId ->
            lemonNavigator.navigateToNewsDetail(newsId)
        })
    }

    /**
     * The reloaded list reaches the adapter through the allNews observer.
     */
    fun updateNews(){
        viewModel.loadNews()
    }
}
