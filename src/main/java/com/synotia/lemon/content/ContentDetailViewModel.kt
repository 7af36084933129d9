/*
 * Loads one content asset and the user's state for it on background coroutines, and exposes the
 * asset through LiveData. loadContent fills the plain fields first and posts the asset last, so an
 * observer of asset can read those fields when it fires. Favorite and rating changes are written
 * through the managers and then trigger loadContent again.
 */
package com.synotia.lemon.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.UserContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

class ContentDetailViewModel(
    private val contentRepository: ContentRepository,
    private val cacheManager: CacheManager,
    private val contentManager: ContentManager,
    private val ratingManager: RatingManager,
    val defaultLogin: DefaultLogin
) : ViewModel() {

    /**
     * Posted only by loadContent, and only when the repository finds an asset for the id; an
     * unknown id leaves it unchanged.
     */
    val asset by lazy {
        MutableLiveData<Asset>()
    }

    val isAssetFinished by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Written from an IO coroutine in loadContent before asset is posted, so these fields keep
     * their earlier values until asset changes.
     */
    var isCached = false
    var ratingForAsset = 0
    var userContent: UserContent? = null
    var isFavorite = false
    var contentSeen = false
    var isFinished = false

    /**
     * Held only around the read-and-toggle in favoriteClicked, not around the reload that follows
     * it.
     */
    private val favoriteMutex = Mutex()

    fun setup(contentId: Int) {
        loadContent(contentId)
    }

    fun isDefaultUser() = defaultLogin.currentUserIsDefaultUser

    fun favoriteClicked(contentId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // Reads the stored favorite state under a lock, so each click toggles the current
            // state.
            favoriteMutex.withLock {
                if (contentRepository.isFavorite(contentId)) {
                    contentManager.removeContentAsFav(contentId)
                } else {
                    contentManager.addContentAsFav(contentId)
                }
            }
            // Returns at once, because loadContent starts its own coroutine. The reload refreshes
            // isFavorite for the screen.
            loadContent(contentId)
        }
    }

    fun onReturnFromContent() {
        GlobalScope.launch(Dispatchers.IO) {
            // Does nothing until an asset has been posted, because it looks up the finished entry
            // by that asset's id.
            asset.value?.id?.let {
                isAssetFinished.postValue(
                    contentManager.contentFinishedDao.getEntryForAssetId(asset.value?.id!!) != null
                )
            }
        }
    }

    fun updateRating(asset: Asset, rating: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            ratingManager.updateRatingForAsset(asset, rating)
            // The reload starts only after updateRatingForAsset returns.
            loadContent(asset.id)
        }
    }

    fun showContent(asset: Asset) {
        contentManager.showContent(asset)
    }

    fun loadContent(contentId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            Timber.d("----- loading: $contentId")
            contentRepository.assetById(contentId)?.let {
            // get all infos we need before a screen
                val cachedDeferred = async { cacheManager.isCachedButNotOutdated(it) }
                val contentSeenDeferred = async { ratingManager.contentSeen(it) }
                // A missing rating counts as 0, so 0 means either no rating or a stored 0.
                val ratingForAssetDeferred = async { ratingManager.ratingForAsset(it) ?: 0 }
                val userContentDeferred = async { contentRepository.getUserContentForAsset(it) }
                val isFavoriteDeferred = async { contentRepository.isFavorite(it.id) }
                val contentFinishedDeferred =  async { contentManager.contentFinishedDao.getEntryForAssetId(it.id) }

                // The six lookups run at the same time as children of this coroutine. Awaiting
                // them in this order only fixes when each field is assigned. If any lookup throws,
                // its await rethrows and asset is not posted.
                isCached = cachedDeferred.await()
                contentSeen = contentSeenDeferred.await()
                ratingForAsset = ratingForAssetDeferred.await()
                userContent = userContentDeferred.await()
                isFavorite = isFavoriteDeferred.await()
                isFinished = contentFinishedDeferred.await() != null

                asset.postValue(it)
            }
        }
    }

    /**
     * Only stores the comment. Unlike updateRating, it does not reload, so the fields and asset
     * stay as they were.
     */
    fun newComment(asset: Asset, newComment: String) {
        GlobalScope.launch(Dispatchers.IO) {
            ratingManager.updateCommentForAsset(asset, newComment)
        }
    }
}
