/*
 * Builds the GET request for BaseHttp, adding each params entry as a query parameter in the map's
 * insertion order. The method is final, so subclasses of GetHttp cannot change how the request is
 * built.
 */
package com.mibevan.truyencv.reader.core.connection

import java.io.IOException
import java.util.LinkedHashMap

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

open class GetHttp : BaseHttp() {
    final override fun buildRequest(
        url: String,
        params: LinkedHashMap<String, String>?
    ): Request.Builder {
        val httpUrl: HttpUrl? = url.toHttpUrlOrNull()
        // A URL OkHttp cannot parse is reported as an IOException here, which execute()
        // catches.
        val urlBuilder = (httpUrl ?: throw IOException("Invalid URL: $url")).newBuilder()
        if (params != null) {
            val iterator: MutableIterator<MutableMap.MutableEntry<String, String>> =
                params.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                // OkHttp percent-encodes both key and value, and adds them to any query already in
                // url rather than replacing it.
                urlBuilder.addQueryParameter(key, value)
            }
        }
        val requestBuilder = Request.Builder()
            .url(urlBuilder.build())
            .method("GET", null)
        return requestBuilder
    }
}
