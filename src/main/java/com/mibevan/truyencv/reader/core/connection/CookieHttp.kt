package com.mibevan.truyencv.reader.core.connection

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

open class CookieHttp {
    @JvmField
    var timeout: Long = 0
    fun getOrCreateClient(): OkHttpClient {
        // The lock is the companion's, since every instance shares one client.
        synchronized(Companion) {
            // The first client built fixes the timeouts for every instance, and later timeout
            // values are ignored. In OkHttp, zero means no timeout.
            sharedClient?.let { return it }
            val newClient = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build()
            sharedClient = newClient
            return newClient
        }
    }
    companion object{
        var sharedClient: OkHttpClient? = null
    }
}
