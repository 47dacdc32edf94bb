/*
 * Runs one synchronous HTTP call: a subclass builds the request from url and params, then the
 * caller's headers are added, plus a default User-Agent when none is given. The call runs on the
 * client shared through CookieHttp. Because url is lateinit, it must be set before execute is
 * called.
 */
package com.mibevan.truyencv.reader.core.connection

import java.io.IOException
import java.util.LinkedHashMap

import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

abstract class BaseHttp : CookieHttp() {
    var params: LinkedHashMap<String, String>? = null
    lateinit var url: String
    @JvmField
    var headers: LinkedHashMap<String, String> = LinkedHashMap()
    var cacheDuration: Long = 0
    abstract fun buildRequest(
        url: String,
        params: LinkedHashMap<String, String>?
    ): Request.Builder
    fun execute(): Response? {
        try {
            val builder = buildRequest(url, params)
            headers.forEach { (k, v) -> builder.addHeader(k, v) }
            // The default User-Agent is only added when the caller has not supplied one.
            if (headers.keys.none { it.equals("User-Agent", ignoreCase = true) }) {
                builder.addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36"
                )
            }
            // An IOException from the call or from buildRequest yields null instead of
            // propagating, but other exceptions still escape.
            return RealCall(getOrCreateClient(), builder.build(), false).execute()
        } catch (e: IOException) {
            return null
        }
    }
}
