/*
 * Reads and writes Date fields as text for Gson. Writing always uses the date-and-time pattern,
 * while reading accepts either that pattern or a date alone. A date-only value therefore reads
 * back as midnight and is written out again with a 00:00:00 time.
 */
package com.synotia.lemon.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateDeserializer : JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * Locale.ROOT keeps formatting and parsing independent of the device language.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)

    private val simpleDateFormatNoTime = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    override fun serialize(
        src: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (src == null) {
            JsonNull.INSTANCE
        } else {
            JsonPrimitive(simpleDateFormat.format(src))
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Date {
        var date: Date?

        try {
            date = simpleDateFormat.parse(json.asString)
        } catch (ex: Exception) {
            // Reached when the full pattern does not match. If the date-only pattern fails too,
            // its ParseException leaves this method uncaught.
            date = simpleDateFormatNoTime.parse(json.asString)
        }

        if (date == null) throw IllegalStateException("Date could not be read!")
        // The server's day and time, read in the device's zone as every reader of these dates
        // formats and compares them.
        return date
    }

}
