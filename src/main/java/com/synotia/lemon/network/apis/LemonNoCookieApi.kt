package com.synotia.lemon.network.apis

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads with a client that keeps no cookies: the session cookie, where one is needed, is passed in.
 */
interface LemonNoCookieApi {
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String, @Header("Cookie") cookie: String): Call<ResponseBody>
}
