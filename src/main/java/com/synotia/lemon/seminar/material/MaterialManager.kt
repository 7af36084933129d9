/*
 * Opens a seminar material from a tapped row. A material with a course id goes straight to the
 * asset navigator. Any other material is wrapped in an Asset and shown either at once or after a
 * download dialog finishes. showMaterial then routes that Asset, by id or by content type, to the
 * matching screen.
 */
package com.synotia.lemon.seminar.material

import android.view.ViewGroup
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.SeminarMaterial
import timber.log.Timber

/**
 * Holds no state of its own; each call works only through the four injected collaborators.
 */
class MaterialManager internal constructor(
    private val cacheManager: CacheManager,
    private val lemonAssetNavigator: LemonAssetNavigator,
    private val lemonNavigator: LemonNavigator,
    private val downloadDialogManager: DownloadDialogManager
) {

    fun openMaterial(seminarMaterial: SeminarMaterial, dialogRoot: ViewGroup) {
        if (seminarMaterial.courseId != null) {
            // Course materials skip the Asset build, the cache check and the download. Only the
            // course id is passed, with an empty file name and the final flag set to true, unlike
            // the false that showMaterial passes.
            lemonAssetNavigator.navigateToAsset(dialogRoot,"", seminarMaterial.courseId, null, null, true)
        } else {
            // Without a content id the material's own id, negated, keys its download record, and
            // showMaterial reads an id below 1 as "no server asset" and dispatches by content type.
            val asset = Asset(
                seminarMaterial.contentId ?: -seminarMaterial.id,
                seminarMaterial.contentFilename,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                ContentType.fromInt(seminarMaterial.contentType),
                seminarMaterial.contentType,
                seminarMaterial.contentUrl,
                seminarMaterial.contentFilename,
                null,
                null,
                seminarMaterial.createdDate,
                0,
                null,
                seminarMaterial.fileSize,
                seminarMaterial.modifiedDate,
                null,
                seminarMaterial.fileDuration?.toString(),
                seminarMaterial.visible == 1,
                false,
                null,
                false,
                false
            )

            // A material with a content id is shown without downloading even when it is not
            // cached, because showMaterial hands a positive id to the asset navigator. Only
            // materials without a content id must be cached and current first.
            if (cacheManager.isCachedButNotOutdated(asset) || seminarMaterial.contentId != null) {
                showMaterial(asset, dialogRoot)
            } else {
                // The callback shows the same Asset through showMaterial. For example, a material
                // with id 7 and no content id is downloaded under id -7 and then dispatched by its
                // type.
                downloadDialogManager.download(asset, dialogRoot) {
                    showMaterial(asset, dialogRoot)
                }
            }
        }
    }

    private fun showMaterial(asset: Asset, dialogRoot: ViewGroup) {
        // Branch order matters. Any id above 0 navigates by id whatever the content type, so the
        // type branches only see inline materials.
        when {
            asset.id > 0 -> lemonAssetNavigator.navigateToAsset(dialogRoot,
                asset.contentFileName,
                asset.id, null, null, false)
            asset.contentType == ContentType.PDF -> {
                // When createFile returns null, nothing opens and nothing is logged; otherwise the
                // PDF opens at page 0.
                cacheManager.createFile(asset)?.let {
                    lemonNavigator.navigateToContentPdf(it, 0, null, 0, asset.contentTitle, asset.comment)
                }
            }
            asset.contentType == ContentType.WBT -> {
                lemonNavigator.navigateToContentWBT(asset, null)
            }
            asset.contentType == ContentType.FEEDBACK -> {
                lemonNavigator.navigateToContentFeedback(asset, null)
            }
            asset.contentType == ContentType.VIDEO || asset.contentType == ContentType.AUDIO -> {
                lemonNavigator.navigateToContentAudioVideo(asset, null, null)
            }
            asset.contentType == ContentType.LINK -> {
                // Requires a content URL on link materials; the Asset copies it from the
                // material's contentUrl.
                lemonNavigator.navigateToContentLink(asset.contentUrl!!)
            }
            else -> Timber.e("Could not open material for type ${asset.contentType}.")
        }
    }
}
