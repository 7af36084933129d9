/*
 * Shows the legal documents as swipeable tabs, one page per entry in the client config's legal
 * elements list. Each page is a StaticHtmlFragment built from that entry's file name and the
 * user's country code, and its tab title comes from the entry's string resource. The tab to open
 * first is read from the fragment arguments that bundleFor builds. When the view is torn down, a
 * LemonActivity host is asked to check for its login dialog.
 */
package com.synotia.lemon.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.synotia.lemon.LemonActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.android.inject

class LegalFragment : BaseFragment() {

    val clientConfig by inject<ClientConfig>()
    val userDataProvider by inject<UserDataProvider>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tab 0 is used when there are no arguments or the key is absent.
        val defaultTab = arguments?.getInt(KEY_LEGAL_DEFAULT_TAB, 0) ?: 0
        val view = inflater.inflate(R.layout.fragment_tab_layout, container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        // With this behavior only the page on screen is resumed; the pages beside it stay started.
        val adapter = object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // The adapter reads getLegalElements() on every call, so that list must keep the
                // same size and order while the pager is alive.
                val it = clientConfig.getLegalElements()[position]
                return StaticHtmlFragment.create(it.fileName, userDataProvider.getCountryCode())
            }

            override fun getCount(): Int {
                return clientConfig.getLegalElements().size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return viewPager.context?.getString(clientConfig.getLegalElements()[position].titleId)
            }
        }
        viewPager.adapter = adapter
        // This must come after the adapter is set, because the pager has no pages to select before
        // then.
        viewPager.currentItem = defaultTab
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        // This finds the same ViewPager a second time, so the tabs link to the pager that owns the
        // adapter.
        tabLayout.setupWithViewPager(view.findViewById<ViewPager>(R.id.viewPager))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? LemonActivity)?.apply {
            checkForLoginDialog()
        }
    }

    companion object {
        private const val KEY_LEGAL_DEFAULT_TAB = "KEY_LEGAL_DEFAULT_TAB"

        /**
         * Pass the result as this fragment's arguments so onCreateView can read the default tab.
         */
        fun bundleFor(defaultTab: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt(KEY_LEGAL_DEFAULT_TAB, defaultTab)
            return bundle
        }
    }

}
