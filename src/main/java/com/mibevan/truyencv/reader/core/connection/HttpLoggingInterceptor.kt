/*
 * Intercepts each OkHttp call by reading the request's method, URL, protocol and body length, then
 * throws instead of calling chain.proceed. Level lists four verbosity values, and Logger declares
 * no members.
 */
package com.mibevan.truyencv.reader.core.connection

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response

class HttpLoggingInterceptor : Interceptor {
    companion object {
        private val UTF8: Charset = Charset.forName("UTF-8")
    }


    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val requestBody = request.body
        val hasRequestBody = requestBody != null
        val connection = chain.connection()
        // connection() is null in application interceptors, so HTTP/1.1 is assumed there.
        val protocol = if (connection != null) connection.protocol() else Protocol.HTTP_1_1
        val requestStartMessage =
            ("--> ${request.method} ${request.url} ${protocol}")
        if (hasRequestBody) {
            requestBody!!.contentLength()
        }
        // No response is ever produced; every call fails here.
        throw NullPointerException()
    }

    interface Logger {

    }

    enum class Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }
}
