package com.synotia.lemon.course

import android.view.View
import android.view.ViewGroup
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.wustenrot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CourseFragmentUpdateContentClickListener(private val fragment: CourseFragment,
                                                        private val assets: List<Asset>,
                                                        private val course: Course,
                                                        private val userContents: Map<Int, UserContent?>,
                                                        private val finishedIds: Set<Int>) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Launched on the main thread because it reads the activity's views; the dialog's root is
        // taken at the click, while the fragment is attached.
        val dialogRoot = fragment.requireActivity().findViewById<ViewGroup>(R.id.dialogRoot)
        GlobalScope.launch(Dispatchers.Main) {
            // Only assets that are not cached yet but can be cached
            val undownloadedAssets = assets.filter { asset -> !fragment.cacheManager.isCached(asset) && fragment.cacheManager.canCache(asset) }

            // Only the missing assets are downloaded, but the refresh afterwards receives the full
            // asset list.
            fragment.downloadDialogManager.download(undownloadedAssets, dialogRoot) {
                fragment.updateContent(course, assets, userContents, finishedIds)
            }
        }
    }

}
