/*
 * A common read-only view of a stored asset or course. Only contentStatus and disabled are
 * writable.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * What assets and courses share, so lists and banners can show both.
 */
interface Content {
    val id: Int
    val contentTitle: String?
    val contentInfo: String?
    val bannerUrl: String?
    val thumbnailUrl: String?
    val contentType: ContentType?
    val contentUrl: String?
    val contentFileName: String?
    val sort: Int
    val bannerSort: Int?
    val lastModifiedDate: Date?
    val hasBanner: Boolean
    /**
     * Lets a caller tell a course from an asset behind the shared type.
     */
    val isCourse: Boolean
    var contentStatus: ContentStatus?
    var disabled: Boolean
}
