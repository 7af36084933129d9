/*
 * Room entity for rows of the assets table that exposes its fields through the Content interface
 * and uses id as the primary key; the two properties in the body hold non-persisted state.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.network.model.ContentType
import java.util.Date

@Entity(tableName = "assets")
data class Asset(
    @PrimaryKey override val id: Int,
    override val contentTitle: String?,
    override val contentInfo: String?,
    val categoryId: Int?,
    val contentHeader: String?,
    val contentDescription: String?,
    override val bannerUrl: String?,
    val detailImageUrl: String?,
    override val thumbnailUrl: String?,
    override val contentType: ContentType,
    val contentTypeInt: Int = ContentType.values().indexOf(contentType),
    override val contentUrl: String?,
    override val contentFileName: String?,
    val comment: String?,
    val points: Int?,
    val createdDate: Date,
    override val sort: Int,
    override val bannerSort: Int?,
    val fileSize: Int?,
    override val lastModifiedDate: Date?,
    val suitableFor: String?,
    val fileDuration: String?,
    val visible: Boolean,
    val isCourseContent: Boolean,
    val minRightAnswersForTestFinished: Int?,
    override val hasBanner: Boolean,
    override val isCourse: Boolean = false
) : Content {

    @Ignore override var contentStatus: ContentStatus? = null

    @Ignore override var disabled: Boolean = false

}
