/*
 * Defines the fragment that shows one top banner page. create packs the asset's id, texts, image
 * URL and course flag into the fragment's arguments. onCreateView reads them back into a
 * TopBannerImage, whose clicks go to the hosting LemonActivity.
 */
package com.synotia.lemon.home.top_banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.synotia.lemon.LemonActivity

private const val ARG_ASSET_ID = "arg_asset_id"
private const val ARG_TITLE = "arg_title"
private const val ARG_SUBTITLE = "arg_subtitle"
private const val ARG_IMAGE_URL = "arg_image_url"
private const val ARG_IS_COURSE = "arg_is_course"

class TopBannerImageHolderFragment : Fragment() {


    companion object {
        /**
         * The data travels as fragment arguments rather than fields, so the framework can restore
         * it when it recreates the fragment.
         */
        fun create(assetId: Int, title: String, subtitle: String, imageUrl: String, isCourse: Boolean) = Bundle().run {
            putInt(ARG_ASSET_ID, assetId)
            putString(ARG_TITLE, title)
            putString(ARG_SUBTITLE, subtitle)
            putString(ARG_IMAGE_URL, imageUrl)
            putBoolean(ARG_IS_COURSE, isCourse)
            TopBannerImageHolderFragment().also { f ->
                f.arguments = this
            }
        }
    }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val topBannerImage = TopBannerImage(requireContext())
            arguments?.run {
                // The !! assume the strings were put there by create; with no arguments at all,
                // the view keeps its empty defaults.
                topBannerImage.setData(getInt(ARG_ASSET_ID), getString(ARG_TITLE)!!,
                    getString(ARG_SUBTITLE)!!, getString(ARG_IMAGE_URL)!!, getBoolean(
                        ARG_IS_COURSE))
            }
            // If the host is not a LemonActivity, the click is dropped.
            topBannerImage.onAssetClicked = {id, isCourse ->
                (activity as? LemonActivity)?.onAssetClicked(id, isCourse)
            }
            return topBannerImage
        }
}
