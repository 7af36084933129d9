package com.synotia.lemon.persistence

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * inWarningPeriod and isValid are stored with the row, so a loaded certificate keeps the flags
 * computed before it was saved. The column names define the schema.
 */
@Entity(tableName = "course_certificate")
open class Certificate(

    @PrimaryKey()
    @ColumnInfo(name = "id") val id: Int,

    @ColumnInfo(name = "customer_id") val customerId: Int,

    @ColumnInfo(name = "course_id") val courseId: Int,

    @ColumnInfo(name = "certificate_pdf_url") val certificatePdfUrl: String?,

    @ColumnInfo(name = "pdf_filename") val pdfFilename: String?,

    @ColumnInfo(name = "certificatePngUrl") var certificatePngUrl: String?,

    @ColumnInfo(name = "thumbnail_url") var thumbnailUrl: String?,

    @ColumnInfo(name = "valid_until") val validUntil: Date?,

    @ColumnInfo(name = "created_date") val createdDate: Date,

    @ColumnInfo(name = "ref_id") val refId: String?,

    @ColumnInfo(name = "in_warning_period") var inWarningPeriod: Boolean = false,

    @ColumnInfo(name = "is_valid") var isValid: Boolean = true,
)
