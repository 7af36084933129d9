/*
 * Fills an inflated spec table with a content item's type label, formatted length, file size and
 * download state. setData is the only public entry: type and length are updated only when a
 * content type is given, while size and status are refreshed on every call. Length is read as
 * minutes for WBT and as seconds otherwise, built into colon-separated text, then wrapped in a
 * page-count plural for PDF or an hours, minutes or seconds string for timed types.
 */
package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.network.model.ContentType
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ContentSpecTableView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * The layout is attached to this view here, so the lazy lookups below find their children on
     * first access.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_content_spec_table, this, true)
    }

    private val contentTypeTextView: TextView by lazy { findViewById(R.id.tv_content_spec_table_content) }
    private val contentLengthTextView: TextView by lazy { findViewById(R.id.tv_content_spec_table_length) }
    private val contentSizeTextView: TextView by lazy { findViewById(R.id.tv_content_spec_table_size) }
    private val contentStateImageView: ImageView by lazy { findViewById(R.id.iv_content_spec_table_state) }
    private val contentStateTextView: TextView by lazy { findViewById(R.id.tv_content_spec_table_status) }

    fun setData(
        contentType: ContentType?,
        duration: String?,
        fileSize: Int?,
        isDownloaded: Boolean
    ) {
        // With a null content type, the type and length texts keep whatever they showed before.
        contentType?.let {
            setContentType(contentType)
            setLength(duration, contentType)
        }
        setFileSize(fileSize)
        setDownloadStatus(isDownloaded)
    }

    private fun setContentType(contentType: ContentType) {
        val contentTypeResource = contentType.toStringResource()
        // A resource value of -1 is treated as having no label and shows empty text.
        contentTypeTextView.text = if (contentTypeResource != -1) {
            context.getString(contentTypeResource)
        } else {
            ""
        }
    }

    private fun setLength(length: String?, contentType: ContentType) {
        // WBT lengths are stored in minutes, every other type in seconds, so the same number
        // yields different durations.
        val unit = when (contentType) {
            ContentType.WBT -> {
                DurationUnit.MINUTES
            }
            else -> {
                DurationUnit.SECONDS
            }
        }
        // A null length counts as 0; a non-numeric string makes toInt throw NumberFormatException.
        val durationInt = length?.toInt() ?: 0
        val duration = durationInt.toDuration(unit)

        // Hours are not wrapped at 24, so 100 hours shows as 100.
        val hour = duration.inWholeHours.toInt()
        val min: Int = (duration.inWholeMinutes % 60).toInt()
        val sec: Int = (duration.inWholeSeconds % 60).toInt()
        val nsec: Int = (duration.inWholeNanoseconds % 1_000_000_000).toInt()
        val lengthText = StringBuilder()
        // Trace for 3725 seconds: hour 1, min 2, sec 5 gives "1", ":", "02", ":", "05", that is
        // "1:02:05"; exactly 3600 seconds gives just "1".
        if (hour > 0) {
            lengthText.append(hour.toString())
            if (min > 0 || sec > 0) {
                lengthText.append(":")
            }
        }
        // && binds tighter than ||, so minutes are written when nonzero or as a "00" placeholder
        // between hours and seconds: 3605 seconds gives "1:00:05".
        if (hour > 0 && sec > 0 || min > 0) {
            if (hour > 0 && min < 10) {
                lengthText.append("0")
            }
            lengthText.append(min.toString())
            if (sec > 0) {
                lengthText.append(":")
            }
        }
        if (sec > 0) {
            // Seconds are zero-padded only after a higher unit, so 45 seconds alone shows "45".
            if (sec < 10 && (hour > 0 || min > 0)) {
                lengthText.append("0")
            }
            lengthText.append(sec.toString())
        }
        // A zero or missing duration would leave the text empty, so "0" is shown instead.
        if (lengthText.isBlank()) {
            lengthText.append("0")
        }
        val quantityString = when (contentType) {
            // For PDF the raw number is a page count and picks the plural form; the formatted time
            // text is ignored.
            ContentType.PDF -> {
                context.resources.getQuantityString(
                    R.plurals.detail_specs_quantity_page,
                    durationInt,
                    durationInt
                )
            }
            ContentType.WBT -> {
                // WBT uses the minutes string whenever there are no whole hours, even if only
                // seconds remain.
                if (hour > 0) {
                    context.getString(
                        R.string.detail_specs_quantity_duration_hours,
                        lengthText
                    )
                } else {
                    context.getString(
                        R.string.detail_specs_quantity_duration_minutes,
                        lengthText
                    )
                }
            }
            ContentType.AUDIO, ContentType.VIDEO -> {
                // Audio and video pick the label by the largest nonzero unit, falling back to
                // seconds for zero.
                when {
                    hour > 0 -> {
                        context.getString(
                            R.string.detail_specs_quantity_duration_hours,
                            lengthText
                        )
                    }
                    min > 0 -> {
                        context.getString(
                            R.string.detail_specs_quantity_duration_minutes,
                            lengthText
                        )
                    }
                    else -> {
                        context.getString(
                            R.string.detail_specs_quantity_duration_seconds,
                            lengthText
                        )
                    }
                }
            }
            else -> "-"
        }
        contentLengthTextView.text = quantityString
    }

    private fun setFileSize(fileSize: Int?) {
        // A missing size shows "-"; otherwise the byte count is widened to Long for formatting.
        contentSizeTextView.text = if (fileSize == null) "-" else Simple.formatBytes(fileSize.toLong())
    }

    private fun setDownloadStatus(isDownloaded: Boolean) {
        val imageResource = if (isDownloaded)
            R.drawable.content_status_icon_loaded
        else
            R.drawable.content_status_icon_not_loaded
        val textResource = if (isDownloaded)
            R.string.detail_specs_status_loaded
        else
            R.string.detail_specs_status_not_loaded
        contentStateImageView.setImageResource(imageResource)
        contentStateTextView.setText(textResource)
    }
}
