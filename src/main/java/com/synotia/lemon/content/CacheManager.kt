/*
 * Tracks which visible assets have a downloaded file on disk, and whether that file is older than
 * the asset's last change. A file is found from the asset id: contentManager gives the stored file
 * name and downloadManager turns it into a File, and that file existing is what counts as cached.
 * Deleting removes the file first and then the download record.
 */
package com.synotia.lemon.content

import com.synotia.lemon.download.LemonContentManager
import com.synotia.lemon.download.LemonDownloadManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentRepository
import java.io.File

class CacheManager(
    private val contentRepository: ContentRepository,
    private val downloadManager: LemonDownloadManager,
    private val contentManager: LemonContentManager,
) {

    fun cachedAssets(): List<Asset> = contentRepository.visibleAssets().filter(::isCached).filter(::canCache)
    fun canCache(asset: Asset): Boolean =
        asset.contentFileName != null && asset.contentUrl != null && asset.contentType != ContentType.LINK

    /**
     * Needs contentFileName to be non-null, but the file it checks comes from the id-based name
     * that contentManager stores.
     */
    fun isCached(asset: Asset): Boolean = asset.contentFileName?.let { (createFile(asset)?.exists() == true) } ?: false
    fun isCachedButNotOutdated(asset: Asset): Boolean = isCached(asset) && !isOutdatedContent(asset)

    fun isOutdatedContent(content: Asset): Boolean {
        return content.contentFileName?.let {
            val lastModifiedDate = (content.lastModifiedDate ?: content.createdDate)
            val downloadedLastModifiedDate = contentManager.getLastModifiedDate(content.id)
            // Outdated only if a download date was stored and it is strictly earlier than
            // lastModifiedDate, or createdDate when that is null; for example, downloaded at 100
            // and modified at 150 gives true, and no stored date gives false.
            downloadedLastModifiedDate?.time?.let{ it < lastModifiedDate.time} ?: false
        } ?: false
    }

    fun containsOutdatedOrNotCachedContent(assets: List<Asset>): Boolean =
        assets.any { !isCached(it) && canCache(it) || isOutdatedContent(it) }

    fun createFile(asset: Asset): File? =
        asset.id.let {
            contentManager.getDownloadedFileName(it)?.let { downloadManager.getDownloadedFile(it) }
        }

    fun createFile(fileName: String): File = File(downloadManager.getDownloadDir(), fileName)

    fun deleteCachedFile(asset: Asset): Boolean {
        createFile(asset)?.let { cachedFile ->
            return if (cachedFile.delete()) {
                // The download record is removed only after the file delete succeeds; a failed
                // delete keeps both and returns false.
                downloadManager.removeDownload(asset.contentFileName ?: "")
                true
            } else {
                false
            }
        }
        return false
    }

    fun deleteAllCachedFiles() {
        cachedAssets().forEach { deleteCachedFile(it) }
    }

    fun notCachedAssets(): List<Asset> = contentRepository.visibleAssets().filter { !isCached(it) }.filter(::canCache)


}
