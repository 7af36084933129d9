package com.synotia.lemon.persistence

import java.util.Date

/**
 * Only id and seen are required; every other field may be null.
 */
data class News (
    val id: Int,

    val title: String?,

    val subTitle: String?,

    val imageSubTitle: String?,

    val thumbnailUrl: String?,

    val detailImageUrl: String?,

    val fileSize: Int?,

    val content: String?,

    val contentUrl: String?,

    val lastModifiedDate: Date?,

    val creationDate: Date?,

    val seen: Boolean
)
