/*
 * Renders one content tile: the view inflates its own layout on construction, and a later call to
 * init fills in the title, subtitle and thumbnail, dims and disables items marked disabled, and
 * wires up the click callback. init then runs three helpers in order: progress bar, content-type
 * icon and status bubble. Each helper reads its feature flags from the ClientConfig passed to the
 * constructor. Progress is worked out as a fraction of at most 1.0 and shown as a bar out of 100.
 */
package com.synotia.lemon.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent
import kotlin.math.min

class AssetView constructor(context: Context, private val clientConfig: ClientConfig) : FrameLayout(context) {

    /**
     * These are first read only from init, after the init block has inflated the layout that
     * contains them.
     */
    private val titleTextView by lazy { findViewById<TextView>(R.id.tv_asset_title) }
    private val subtitleTextView by lazy { findViewById<TextView>(R.id.tv_asset_subtitle) }
    private val backgroundImageView by lazy { findViewById<ImageView>(R.id.iv_asset_background) }
    private val progressBar by lazy { findViewById<com.synotia.lemon.generic.ProgressBar>(R.id.pb_asset) }
    private val contentTypeImageView by lazy { findViewById<ImageView>(R.id.iv_asset_content_type) }
    private val statusImageView by lazy { findViewById<ImageView>(R.id.iv_asset_status) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_asset, this, true)
    }

    /**
     * The whole item is handed back to onAssetClicked on click, and isFinished forces a full
     * progress bar whatever progress is stored.
     */
    fun init(asset: com.synotia.lemon.persistence.Content,
             isFinished: Boolean,
             userContent: UserContent?,
             onAssetClicked: (com.synotia.lemon.persistence.Content) -> Unit) {
        isEnabled = !asset.disabled
        if (asset.disabled) {
            foreground = ColorDrawable(ContextCompat.getColor(context, R.color.colorForegroundDim))
        }
        titleTextView.text = asset.contentTitle
        subtitleTextView.text = asset.contentInfo
        GlideApp.with(context).load(asset.thumbnailUrl).centerCrop().into(backgroundImageView)
        setupProgressBar(asset, isFinished, userContent)
        setOnClickListener { onAssetClicked(asset) }
        updateContentType(asset)
        updateContentStatus(asset)
    }

    private fun setupProgressBar(asset: com.synotia.lemon.persistence.Content, isFinished: Boolean, userContent: UserContent?) {
        // Replace the alpha of the configured colors with fixed values
        progressBar.setColors(
                ContextCompat.getColor(progressBar.context, R.color.kUsedKachelLineColor) and 0xffffff or 0xcc000000.toInt(),
                0xffffff and ContextCompat.getColor(progressBar.context, R.color.kUsedKachelLineBackColor) or 0x66000000)
        // hasCourseShowProgress is checked first, so the marker bar is never shown when both flags
        // are set.
        if (clientConfig.hasCourseShowProgress) {
            if (userContent != null) {
                val progressValue = getProgressValue(asset, isFinished, userContent)
                // Zero progress, including progress that was never stored, hides the bar instead
                // of showing it empty.
                if (progressValue == 0.0) {
                    progressBar.visibility = View.GONE
                } else {
                    // The fraction is truncated to whole percent, so 0.456 shows as 45 of 100.
                    progressBar.setProgress((progressValue * 100).toInt(), 100)
                    progressBar.visibility = View.VISIBLE
                }
            } else {
                progressBar.visibility = View.GONE
            }
        } else if (clientConfig.hasCourseMarkerBar) {
            if (asset.isCourse) {
                // A full bar here only marks the item as a course and says nothing about progress.
                progressBar.setProgress(1, 1)
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * The checks run in order: isFinished wins, then missing progress gives 0, and for courses the
     * stored value is already a fraction. Video and audio divide progress by file duration and
     * round anything above 0.97 up to 1.0, so 98 of 100 gives 1.0 and 50 of 100 gives 0.5.
     */
    private fun getProgressValue(asset: com.synotia.lemon.persistence.Content, isFinished: Boolean, userContent: UserContent): Double {
        val progress = userContent.progress?.toDouble()
        // A duration exists only when the item is an Asset, so other Content types get 0 for
        // video, audio and PDF.
        val fileDuration = (asset as? Asset)?.fileDuration
        return when {
            isFinished -> 1.0
            progress == null -> 0.0
            asset.isCourse -> min(progress, 1.0)
            else -> when (asset.contentType) {
                // Nearly complete media counts as finished
                ContentType.VIDEO, ContentType.AUDIO -> fileDuration?.let { min(progress / it.toDouble(), 1.0).let { value -> if (value > 0.97f) 1.0 else value } }
                        ?: 0.0
                // PDF uses the same ratio without the near-complete rounding, so 3 of 10 gives
                // 0.3.
                ContentType.PDF -> fileDuration?.let { min(progress / it.toDouble(), 1.0) } ?: 0.0
                ContentType.LINK -> min(progress, 1.0)
                // WBT progress is stored as a percentage, so 45 gives 0.45 and 150 is capped at
                // 1.0.
                ContentType.WBT -> min(progress / 100, 1.0)
                else -> 0.0
            }
        }
    }

    private fun updateContentType(asset: com.synotia.lemon.persistence.Content) {
        if (clientConfig.hasHideContentTypeIcon) {
            contentTypeImageView.visibility = View.GONE
        } else if (asset.isCourse) {
            contentTypeImageView.setImageResource(R.drawable.content_icon_course_mini)
            contentTypeImageView.imageTintList = ContextCompat.getColorStateList(context, R.color.kUsedContentTypeTintColor)
        } else {
            // Types that map to 0 leave the image and its visibility as they were.
            val resource = iconResourceByContentType(asset.contentType)
            if (resource > 0) {
                contentTypeImageView.imageTintList = ContextCompat.getColorStateList(context, R.color.kUsedContentTypeTintColor)
                contentTypeImageView.setImageResource(resource)
            }
        }
    }

    private fun updateContentStatus(asset: com.synotia.lemon.persistence.Content) {
        val status = asset.contentStatus
        // When the flag is off or the status is null, the bubble keeps whatever visibility the
        // layout gives it.
        if (clientConfig.hasAssetShowNewIcon
                && status != null) {
            statusImageView.visibility = View.VISIBLE
            val resource = when (status) {
                ContentStatus.NEW -> R.drawable.info_bubble_new
                ContentStatus.NEWER_ON_SERVER -> R.drawable.info_bubble_update
                ContentStatus.FILE_NAME_MISSING, ContentStatus.URL_MISSING -> R.drawable.info_bubble_warning
                ContentStatus.HAS_SEEN_NOT_LOADED -> R.drawable.info_bubble_cloud
                ContentStatus.COURSE_MULTIPLE -> R.drawable.info_bubble_multiple
                ContentStatus.NONE, ContentStatus.SOLVED, ContentStatus.VIEWED -> 0
            }
            if (resource > 0) {
                statusImageView.setImageResource(resource)
            } else {
                statusImageView.visibility = View.GONE
            }
        }

    }
}
