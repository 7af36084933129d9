/*
 * Extension helpers that map content types to drawable icons, flag contents with no URL and add up
 * asset file sizes.
 */
package com.synotia.lemon.content

import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content

val ContentType.iconDrawable: Int? get() = when(this){
    ContentType.VIDEO -> R.drawable.content_icon_video
    ContentType.PDF -> R.drawable.content_icon_pdf
    ContentType.LINK -> R.drawable.content_icon_website
    ContentType.WBT -> R.drawable.content_icon_html
    ContentType.AUDIO -> R.drawable.content_icon_audio
    ContentType.FEEDBACK -> R.drawable.content_icon_feedback
    // These types have no icon, so callers must handle null.
    ContentType.UNKNOWN, ContentType.TEXT, ContentType.MODEL_3D, ContentType.TEST, ContentType.NO_CONTENT -> null
}

fun Content.isMissingContent() : Boolean = contentUrl.isNullOrBlank()

/**
 * A null size counts as zero, and the sum is taken as Long so large totals do not overflow Int.
 */
val List<Asset>.totalFileSize get() = this.map { it.fileSize ?: 0 }.sumOf { it.toLong() }
