/*
 * Room entity for one course row that also serves as a Content item. Its constructor values are
 * stored as columns. The @Ignore properties hold runtime state that Room neither writes nor reads
 * back, so a loaded course starts with their defaults. certificateWithoutExam is true only when a
 * certificate exists, exactly zero right answers are required, and forcedOrder is on.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.synotia.lemon.content.ContentStatus
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * Rows live in the courses table keyed by id. isCourse defaults to true.
 */
@Entity(tableName = "courses")
data class Course(
    @PrimaryKey override val id: Int,

    val categoryId: Int?,
    override val contentTitle: String?,
    override val contentInfo: String?,
    val contentHeader: String?,
    val contentDescription: String?,
    override val bannerUrl: String?,
    val detailImageUrl: String?,
    val forcedOrder: Boolean,
    override val thumbnailUrl: String?,
    override val lastModifiedDate: Date?,
    val points: Int?,
    val pointsForCertPassed: Int?,
    override val sort: Int,
    override val bannerSort: Int?,
    override val hasBanner: Boolean,
    val visible: Boolean,
    val hasCertificate: Boolean,
    val minRightAnswersForCert: Int?,
    val certificateValidForDays: Int?,
    val warningDaysForExpiration: Int?,
    val certificateTemplateUrl: String?,
    val certificateTemplateThumbnailUrl: String?,
    override val isCourse: Boolean = true
) : Content {

    /**
     * A course has no URL of its own, so this is always null.
     */
    override val contentUrl: String?
        get() = null

    /**
     * Only code inside this class can set this.
     */
    @Ignore override var contentFileName: String? = null
        private set

    /**
     * Not persisted, so it is false again after every load.
     */
    @Ignore override var disabled: Boolean = false

    /**
     * Not persisted, so it is null after every load until assigned.
     */
    @Ignore override var contentStatus: ContentStatus? = null


    /**
     * Indicates, whether the course awards a certificate
     * without requiring the user to take the exam
     */
    val certificateWithoutExam: Boolean
        get() = hasCertificate &&
                minRightAnswersForCert != null &&
                minRightAnswersForCert == 0 && forcedOrder


    /**
     * Courses report no ContentType, so this is always null.
     */
    override val contentType: ContentType?
        get() = null
}
