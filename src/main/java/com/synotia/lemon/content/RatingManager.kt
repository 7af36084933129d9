/*
 * Reads and writes a user's rating for an asset through its stored user content record and sends
 * ratings and comments on to the network manager.
 */
package com.synotia.lemon.content

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.UserContentDao

class RatingManager(private val userContentDao: UserContentDao, private val networkManager: NetworkManager) {

    fun ratingForAsset(asset: Asset): Int? {
        val userContent = userContentDao.getForAsset(asset.id)
        return userContent?.vote
    }

    fun contentSeen(asset: Asset): Boolean {
        val userContent = userContentDao.getForAsset(asset.id)
        // An asset counts as seen whenever any user content record exists for it.
        return userContent != null
    }

    fun updateRatingForAsset(asset: Asset, newRating : Int) {
        val userContent = userContentDao.getForAsset(asset.id)
        // Without an existing record nothing is stored or sent; otherwise the record is rewritten
        // with the new vote and its last flag set to true, then the rating is sent.
        userContent?.let {
            userContentDao.update(UserContent(it.id, it.contentId, it.courseId, it.progress, it.cookie, it.seenDate, newRating, it.createdDate, true))
            networkManager.sendRating(asset.id, newRating)
        }
    }

    fun updateCommentForAsset(asset: Asset, comment : String) {
        networkManager.sendComment(asset.id, comment)
    }
}
