/*
 * A news item as Gson reads it from the server; every field but id may be null when its key is
 * absent.
 */
package com.synotia.lemon.network.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * With the Gson from createGson, mdDate and crDate are read by its registered DateDeserializer.
 */
data class BackendNews(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("sub_title") val subTitle: String?,
    @SerializedName("images_sub_title") val imagesSubTitle: String?,
    @SerializedName("thumbnail_url") val thumbnailUrl: String?,
    @SerializedName("detail_image_url") val detailImageUrl: String?,
    @SerializedName("file_size") val fileSize: Int?,
    @SerializedName("content") val content: String?,
    @SerializedName("content_url") val contentUrl: String?,
    @SerializedName("mdDate") val mdDate: Date?,
    @SerializedName("crDate") val crDate: Date?
)
