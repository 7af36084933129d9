package com.synotia.lemon.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synotia.lemon.network.model.ContentType
import java.util.Date

/**
 * The Gson the app talks to its server with: dates in the server's format, content types as their
 * wire codes.
 */
fun createGson(): Gson = GsonBuilder()
    .registerTypeAdapter(Date::class.java, DateDeserializer)
    .registerTypeAdapter(ContentType::class.java, ContentTypeDeserializer)
    .create()
