package com.mibevan.truyencv.reader.core.connection

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response

import timber.log.Timber

class HttpLoggingInterceptor : Interceptor {
    companion object {
        private val UTF8: Charset = Charset.forName("UTF-8")
    }


    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val requestBody = request.body
        val hasRequestBody = requestBody != null
        val connection = chain.connection()
        // Before a connection exists, the protocol is taken to be HTTP/1.1.
        val protocol = if (connection != null) connection.protocol() else Protocol.HTTP_1_1
        var requestStartMessage =
            ("--> ${request.method} ${request.url} ${protocol}")
        // The body is touched only when present; a GET request carries none.
        if (hasRequestBody) {
            requestStartMessage += " (${requestBody!!.contentLength()}-byte body)"
        }
        Timber.d(requestStartMessage)
        return chain.proceed(request)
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
