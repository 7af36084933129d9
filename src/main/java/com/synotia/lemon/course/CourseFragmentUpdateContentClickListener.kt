package com.synotia.lemon.course

import android.view.View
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
        // Launched on the main thread because it reads the activity's views; requireActivity
        // throws if the fragment is no longer attached.
        GlobalScope.launch(Dispatchers.Main) {
            // Only assets that are not cached yet but can be cached
            val undownloadedAssets = assets.filter { asset -> !fragment.cacheManager.isCached(asset) && fragment.cacheManager.canCache(asset) }

            // Only the missing assets are downloaded, but the refresh afterwards receives the full
            // asset list.
            fragment.downloadDialogManager.download(undownloadedAssets, fragment.requireActivity().findViewById(R.id.dialogRoot)) {
                fragment.updateContent(course, assets, userContents, finishedIds)
            }
        }
    }

}
