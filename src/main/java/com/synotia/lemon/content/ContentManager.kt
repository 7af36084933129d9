/*
 * Opens learning assets and records how far the user got. showContent reads the saved progress for
 * an asset off the main thread and sends it to the navigator screen for the asset's content type.
 * logContentProgress stores progress locally, reports it to the server unless the default user is
 * logged in, and awards points only the first time an asset is finished. The favorite methods
 * apply each change both to the server and to the local favorites table.
 */
package com.synotia.lemon.content

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Favorite
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.user.UserDataProvider
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ContentManager(
    val networkManager: NetworkManager,
    val lemonNavigator: LemonNavigator,
    val contentFinishedDao: ContentFinishedDao,
    val userContentDao: UserContentDao,
    private val favoriteDao: FavoriteDao,
    val contentStatusProvider: ContentStatusProvider,
    val cacheManager: CacheManager,
    val defaultUser: DefaultLogin,
    private val userDataProvider: UserDataProvider
) {

    companion object {
        const val REQ_WBT = 1001
        const val REQ_VIDEO = 1002
        const val REQ_LINK = 1003
    }

    fun showContent(asset: Asset) {

        // Runs on the main dispatcher so the navigator calls happen there, while the DAO read is
        // moved to IO.
        GlobalScope.launch(Dispatchers.Main) {
            val lastProgress = withContext(Dispatchers.IO) { userContentDao.getForAsset(asset.id) }

            when (asset.contentType) {

                ContentType.PDF -> {
                    // A null file returns from the coroutine, so no screen opens.
                    val file = cacheManager.createFile(asset) ?: return@launch
                    // Stored progress is a Double rounded to the nearest Int, so 42.6 becomes 43;
                    // with no stored row this is null.
                    lemonNavigator.navigateToContentPdf(
                        file,
                        asset.points ?: 0,
                        asset.id,
                        lastProgress?.progress?.roundToInt(),
                        asset.contentTitle,
                        asset.contentInfo
                    )
                }

                ContentType.WBT -> lemonNavigator.navigateToContentWBT(asset, lastProgress)

                ContentType.FEEDBACK -> lemonNavigator.navigateToContentFeedback(
                    asset,
                    lastProgress
                )

                ContentType.VIDEO, ContentType.AUDIO -> {
                    // Only audio gets a combined title, for example "Intro" and "Part 1" give
                    // "Intro | Part 1"; video passes null.
                    val audioTitle =
                        if (asset.contentType == ContentType.AUDIO) {
                            asset.contentTitle + " | " + asset.contentInfo
                        } else {
                            null
                        }
                    lemonNavigator.navigateToContentAudioVideo(
                        asset,
                        lastProgress,
                        audioTitle
                    )
                }

                ContentType.LINK -> {
                    Timber.d("----- external link: $asset")
                    // A link opens only when a URL is present, and opening it counts as finished
                    // at once, with the file duration (or 1.0 when there is none) as progress.
                    asset.contentUrl?.let {
                        lemonNavigator.navigateToContentLink(it)
                        logContentProgress(
                            asset.id,
                            asset.fileDuration?.toDouble() ?: 1.0,
                            true,
                            asset.points ?: 0
                        )
                    }
                }

                else -> Timber.d("----- contentType: unknown! ${asset.contentTitle}")
            }

        }


    }

    /**
     * Builds a fresh row for an asset with no saved progress: the content id fills both of the
     * first two fields and both dates are now.
     */
    private fun emptyUserContent(contentId: Int, progress: Double) = UserContent(
        contentId,
        contentId,
        null,
        progress,
        null,
        Date(),
        null,
        Date(),
        true
    )

    suspend fun logContentProgress(
        contentId: Int,
        progress: Double,
        finished: Boolean,
        points: Int,
        cookieString: String? = null
    ) {
        Timber.d("---- logContentProgress (user) $progress $finished")

        withContext(Dispatchers.IO) {

            // The finished entry is read before anything is written, so the check further down
            // sees whether the asset was finished before this call.
            val lastFinished = withContext(Dispatchers.IO) {
                contentFinishedDao.getEntryForAssetId(contentId)
            }

            // An existing row keeps its other fields and gets the new progress, cookie and seen
            // date; otherwise a new row is built.
            val content = withContext(Dispatchers.IO) {
                userContentDao.getForAsset(contentId)
            }?.copy(progress = progress, cookie = cookieString, seenDate = Date())
                ?: emptyUserContent(contentId, progress).copy(cookie = cookieString)

            if (!defaultUser.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO) {
                    networkManager.markContentAsSeen(contentId, progress, cookieString)
                }
            }
            userContentDao.insert(content)

            // Points are awarded only when no finished entry existed, so finishing the same asset
            // again adds nothing.
            if (finished && lastFinished == null) {
                markContentAsFinished(contentId, points)
            }

            // Runs after the local writes so the status it rebuilds includes this progress.
            contentStatusProvider.update()
        }
    }

    fun addContentAsFav(contentId: Int) {
        networkManager.addContentAsFavorite(contentId)

        favoriteDao.insert(
            Favorite(
                System.currentTimeMillis().toInt(),
                -1,
                contentId,
                Date()
            )
        )
    }

    /**
     * Favorites are removed by content id both on the server and locally.
     */
    fun removeContentAsFav(contentId: Int) {
        networkManager.removeContentAsFavorite(contentId)
        favoriteDao.delete(contentId)
    }


    /**
     * The local finished row is written for every user, but points and the server call are skipped
     * for the default user.
     */
    private fun markContentAsFinished(contentId: Int, points: Int) {
        contentFinishedDao.insert(ContentFinished(0, 0, contentId, null, 0.0, Date(), true))

        if (!defaultUser.currentUserIsDefaultUser) {
            Timber.d("----- markContentAsFinished: $contentId")

            // Points go up at once and are replaced by the server's total when one comes back: 100
            // plus 20 gives 120, and a returned sum of 115 then sets 115.
            val oldPoints = userDataProvider.points
            userDataProvider.points = oldPoints + points

            networkManager.markContentAsFinished(contentId)?.newPointsSum?.let {
                userDataProvider.points = it
            }
        }
    }


}
