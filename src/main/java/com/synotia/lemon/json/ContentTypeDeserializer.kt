/*
 * Converts ContentType to and from the integer codes used in JSON. Gson calls serialize when
 * writing and deserialize when reading. The two when blocks mirror each other, so any code that is
 * written is read back as the same constant.
 */
package com.synotia.lemon.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.synotia.lemon.network.model.ContentType
import java.lang.reflect.Type

object ContentTypeDeserializer : JsonDeserializer<ContentType>, JsonSerializer<ContentType> {

    override fun serialize(
        src: ContentType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        if (src == null) {
            return JsonNull.INSTANCE
        }
        // This when has no else branch, so a new ContentType constant fails to compile until it
        // gets a code here. That code must also be added to deserialize, or reading it back will
        // throw.
        return when (src) {
            ContentType.UNKNOWN -> JsonPrimitive(0)
            ContentType.PDF -> JsonPrimitive(1)
            ContentType.VIDEO -> JsonPrimitive(2)
            ContentType.AUDIO -> JsonPrimitive(3)
            ContentType.WBT -> JsonPrimitive(4)
            ContentType.TEXT -> JsonPrimitive(5)
            ContentType.LINK -> JsonPrimitive(6)
            ContentType.MODEL_3D -> JsonPrimitive(7)
            ContentType.TEST -> JsonPrimitive(8)
            ContentType.FEEDBACK -> JsonPrimitive(9)
            ContentType.NO_CONTENT -> JsonPrimitive(99)
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ContentType {

        // json.asInt throws for non-numeric elements. Any number without a mapping, such as 10,
        // ends in an IllegalStateException that propagates out of the Gson read.
        return when (json.asInt) {
            0 -> ContentType.UNKNOWN
            1 -> ContentType.PDF
            2 -> ContentType.VIDEO
            3 -> ContentType.AUDIO
            4 -> ContentType.WBT
            5 -> ContentType.TEXT
            6 -> ContentType.LINK
            7 -> ContentType.MODEL_3D
            8 -> ContentType.TEST
            9 -> ContentType.FEEDBACK
            99 -> ContentType.NO_CONTENT
            else -> throw IllegalStateException("Unknown content type!")
        }

    }

}
