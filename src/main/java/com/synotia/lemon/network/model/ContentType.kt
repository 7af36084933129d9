/*
 * Turns integer content type codes into ContentType constants with fromInt, and turns each
 * constant into a string resource id for display with toStringResource.
 */
package com.synotia.lemon.network.model

import com.synotia.lemon.R

enum class ContentType {
    UNKNOWN,
    PDF,
    VIDEO,
    AUDIO,
    WBT,
    TEXT,
    LINK,
    MODEL_3D,
    TEST,
    FEEDBACK,
    NO_CONTENT;

    /**
     * TEXT, MODEL_3D, TEST and UNKNOWN share the unknown label, and WBT uses the zip label.
     */
    fun toStringResource(): Int =
        when (this) {
            PDF -> R.string.detail_specs_type_pdf
            VIDEO -> R.string.detail_specs_type_video
            AUDIO -> R.string.detail_specs_type_audio
            WBT -> R.string.detail_specs_type_zip
            TEXT -> R.string.detail_specs_type_unknown
            LINK -> R.string.detail_specs_type_link
            MODEL_3D -> R.string.detail_specs_type_unknown
            TEST -> R.string.detail_specs_type_unknown
            FEEDBACK -> R.string.detail_specs_type_feedback
            UNKNOWN -> R.string.detail_specs_type_unknown
            // NO_CONTENT yields -1 instead of a resource id, so a caller has to test for it before
            // looking up a string.
            NO_CONTENT -> -1
        }

    companion object {
        /**
         * Codes 1 to 9 map in order from PDF to FEEDBACK, so 4 gives WBT, and any unlisted value,
         * such as 0 or 10, gives UNKNOWN.
         */
        fun fromInt(intValue: Int): ContentType {
            return when (intValue) {
                1 -> PDF
                2 -> VIDEO
                3 -> AUDIO
                4 -> WBT
                5 -> TEXT
                6 -> LINK
                7 -> MODEL_3D
                8 -> TEST
                9 -> FEEDBACK
                // 99 is the only code outside 1 to 9 with its own constant.
                99 -> NO_CONTENT
                else -> UNKNOWN
            }
        }
    }
}
