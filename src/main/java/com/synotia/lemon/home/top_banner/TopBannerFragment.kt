/*
 * Hosts the top banner pager and wires it to TopBannerViewModel in both directions. Arrow clicks
 * and page selections go to the view model. Its topBannerContents and bannerPage LiveData replace
 * the pager's adapter and move the pager.
 */
package com.synotia.lemon.home.top_banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.synotia.lemon.R
import org.koin.android.viewmodel.ext.android.viewModel

class TopBannerFragment : Fragment() {

    private val viewModel by viewModel<TopBannerViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_top_banner, container, false).apply {
        findViewById<ImageButton>(R.id.arrow_left).setOnClickListener { viewModel.onLeftArrowClicked() }
        findViewById<ImageButton>(R.id.arrow_right).setOnClickListener { viewModel.onRightArrowClicked() }
        findViewById<ViewPager>(R.id.top_banner_vp).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // ViewPager also calls this when setCurrentItem changes the page, so pages moved by
            // bannerPage report back here as well.
            override fun onPageSelected(position: Int) {
                viewModel.onPageChangedManually(position)
            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each new
        // content list builds a fresh adapter on childFragmentManager, so the page fragments
        // belong to this fragment.
        viewModel.topBannerContents.observe(viewLifecycleOwner, Observer {
            view.findViewById<ViewPager>(R.id.top_banner_vp).adapter = TopBannersAdapter(childFragmentManager, it)
        })

        viewModel.bannerPage.observe(viewLifecycleOwner, Observer {
            // Smooth-scrolls to the page the view model chose.
            view.findViewById<ViewPager>(R.id.top_banner_vp).setCurrentItem(it, true)
        })
    }
}
