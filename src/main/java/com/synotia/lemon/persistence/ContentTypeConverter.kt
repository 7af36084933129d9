/*
 * A Room type converter that stores the ContentType enum as an integer column using a fixed code
 * table. It reads the value back through a lazily built inverse of the same table.
 */
package com.synotia.lemon.persistence

import androidx.room.TypeConverter
import com.synotia.lemon.network.model.ContentType

class ContentTypeConverter {

    companion object {

        internal val contentTypeToLongConvertMap = mapOf<ContentType, Int>(
            ContentType.UNKNOWN to -1,
            ContentType.PDF to 1,
            ContentType.AUDIO to 2,
            ContentType.VIDEO to 3,
            ContentType.WBT to 4,
            ContentType.TEXT to 5,
            ContentType.LINK to 6,
            ContentType.MODEL_3D to 7,
            ContentType.TEST to 8,
            ContentType.FEEDBACK to 9,
            ContentType.NO_CONTENT to 99
        )

        // inverse of contentTypeToLongConvertMap
        private val longToContentTypeConvertMap: Map<Int, ContentType> by lazy {
            // Built once, on the first read. The codes must be unique, or a later entry would
            // overwrite an earlier one.
            contentTypeToLongConvertMap.entries.associate { (type, dbValue) -> dbValue to type }
        }
    }

    @TypeConverter
    fun longToEnum(dbValue: Int): ContentType {
        // A stored integer that is not in the table, such as 42, throws instead of falling back to
        // UNKNOWN.
        return longToContentTypeConvertMap[dbValue] ?: throw IllegalStateException("Incomplete mapping")
    }

    @TypeConverter
    fun enumToLong(contentType: ContentType): Int {
        // An enum constant added without a code here throws when it is written.
        return contentTypeToLongConvertMap[contentType] ?: throw IllegalStateException("Incomplete mapping")
    }
}
