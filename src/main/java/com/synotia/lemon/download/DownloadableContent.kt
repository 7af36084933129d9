package com.synotia.lemon.download

import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course

/**
 * What a download dialog fetches: the assets of one course.
 */
sealed class DownloadableContent {
    abstract val assets: List<Asset>

    class Courses(val course: Course, override val assets: List<Asset>) : DownloadableContent()
}
