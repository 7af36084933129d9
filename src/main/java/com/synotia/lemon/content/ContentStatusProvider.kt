/*
 * Works out a display status for one asset or a whole course from whether the asset's id is among
 * the stored seen contents and whether the cache manager reports it as cached and outdated. init
 * starts a background load of the seen ids, and both status methods suspend on that job before
 * reading the set, so init must run first. The course status uses the per-asset status only to
 * catch a missing file name or URL, then folds the cache and seen flags of all assets into one
 * result.
 */
package com.synotia.lemon.content

import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.dao.UserContentDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContentStatusProvider(private val contentSeenDao: UserContentDao, private val cacheManager: CacheManager) {

    /**
     * Set only by the job that update launches; reading it before that job finishes throws, which
     * is why both status methods join first.
     */
    private lateinit var seenIds : Set<Int>
    private var initJob : Job? = null

    fun init() {
        initJob = update()
    }

    private val noFileNameContentTypes = listOf(ContentType.TEST, ContentType.NO_CONTENT)
    private val urlBasedContentTypes = listOf(ContentType.PDF, ContentType.WBT, ContentType.VIDEO, ContentType.AUDIO, ContentType.UNKNOWN, ContentType.LINK)

    suspend fun statusForContent(content: Asset): ContentStatus {
        if(content.isCourse) {
            return ContentStatus.NONE
        } else {
            // Throws if init was never called, because initJob is still null.
            initJob!!.join()
            val isLink = content.contentType == ContentType.LINK
            val isTest = content.contentType == ContentType.TEST
            val hasBeenSeen = seenIds.contains(content.id)
            val isCached = cacheManager.isCached(content)
            val isOutdated = cacheManager.isOutdatedContent(content)
            val hasFileName = content.contentFileName?.isNotEmpty() ?: false

            return when {
                // Checks run top to bottom and the first match wins; e.g. a PDF with an empty file
                // name gives FILE_NAME_MISSING even when its URL is empty too.
                !hasFileName && !noFileNameContentTypes.contains(content.contentType) -> ContentStatus.FILE_NAME_MISSING
                urlBasedContentTypes.contains(content.contentType) && content.contentUrl.isNullOrEmpty() -> ContentStatus.URL_MISSING
                !isCached && hasBeenSeen && !isLink && !isTest -> ContentStatus.HAS_SEEN_NOT_LOADED
                isCached && isOutdated -> ContentStatus.NEWER_ON_SERVER
                // Links and tests count as new only while unseen, whatever the cache says.
                !hasBeenSeen && (isLink || isTest) -> ContentStatus.NEW
                !isCached && !isLink && !isTest -> ContentStatus.NEW
                else -> ContentStatus.NONE

            }
        }
    }

    suspend fun getStatusForCourse(courseContents: List<Asset>?): ContentStatus {
        if(courseContents.isNullOrEmpty()) {
            return ContentStatus.NONE
        }
        // Returns at the first asset that is missing a file name or URL; the other assets are not
        // checked.
        initJob!!.join()
        var hadOutdated = false
        var hadNew = false
        var hadSeen = false
        for(content in courseContents) {
            val status =  statusForContent(content)
            when (status) {
                ContentStatus.FILE_NAME_MISSING -> return  ContentStatus.FILE_NAME_MISSING
                ContentStatus.URL_MISSING -> return ContentStatus.URL_MISSING

                else -> {
                    val isCached = cacheManager.isCached(content)
                    val isOutdated = cacheManager.isOutdatedContent(content)
                    if (!isCached) {
                        if (seenIds.contains(content.id)) {
                            if (content.contentType != ContentType.LINK) {
                                hadSeen = true
                            }
                        } else {
                            hadNew = true
                        }
                    } else {
                        if (isOutdated) {
                            hadOutdated = true
                        }
                    }
                }
            }
        }
        return when {
            // More than one kind of change, e.g. one new asset and one outdated asset, gives
            // COURSE_MULTIPLE.
            listOf(hadOutdated, hadNew, hadSeen).count { it } > 1 -> ContentStatus.COURSE_MULTIPLE
            hadNew -> ContentStatus.NEW
            hadOutdated -> ContentStatus.NEWER_ON_SERVER
            hadSeen -> ContentStatus.HAS_SEEN_NOT_LOADED
            else -> ContentStatus.NONE
        }
    }

    // Reloads the ids of all seen contents in the background
    fun update(): Job {
        // The set is assigned from an IO coroutine in GlobalScope, so the load is not tied to any
        // caller's lifecycle; initJob keeps only the job started by init, so later updates are not
        // awaited.
        return GlobalScope.launch(Dispatchers.IO) {
            seenIds = withContext(Dispatchers.Default) {
                contentSeenDao.getAll()
            }.mapNotNull { it.contentId }.toHashSet()
        }
    }

}
