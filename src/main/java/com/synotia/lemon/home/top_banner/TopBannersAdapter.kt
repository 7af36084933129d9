/*
 * Pages through the banner contents and builds one image-holder fragment per position. Missing
 * title, info or URL values are passed as empty strings, along with whether the content is a
 * Course.
 */
package com.synotia.lemon.home.top_banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course

class TopBannersAdapter(
    fm: FragmentManager,
    private val assets: List<Content>
) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        val content = assets[position]

        return TopBannerImageHolderFragment.create(
            content.id
            , content.contentTitle ?: ""
            , content.contentInfo ?: ""
            , content.bannerUrl ?: ""
            , content is Course
        )
    }

    override fun getCount(): Int {
        return assets.size
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of keeping
     * stale fragments.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
