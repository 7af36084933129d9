/*
 * Maps each content type to its small icon drawable and returns 0 for types without an icon and
 * for null, which callers treat as no icon. JvmName fixes the class name Java callers use.
 */
@file:JvmName("AssetViewKt")

package com.synotia.lemon.view

import androidx.annotation.DrawableRes
import com.synotia.lemon.R
import com.synotia.lemon.network.model.ContentType

@DrawableRes
fun iconResourceByContentType(contentType: ContentType?): Int {
    return when (contentType) {
        ContentType.PDF -> R.drawable.content_icon_pdf_mini
        ContentType.WBT -> R.drawable.content_icon_html_mini
        ContentType.LINK -> R.drawable.content_icon_website_mini
        ContentType.VIDEO -> R.drawable.content_icon_video_mini
        ContentType.AUDIO -> R.drawable.content_icon_audio_mini
        ContentType.TEST -> R.drawable.content_icon_test_mini
        ContentType.FEEDBACK -> R.drawable.content_icon_feedback_mini
        ContentType.UNKNOWN -> 0
        ContentType.TEXT -> 0
        ContentType.MODEL_3D -> 0
        ContentType.NO_CONTENT -> 0
        null -> 0
    }
}
