package com.mibevan.truyencv.reader.core.connection

/**
 * Entry point for plain requests: a GET of the given URL with no headers, parameters or timeout
 * set yet. The caller adds those and then runs execute().
 */
object OkHttp {
    @JvmStatic
    fun get(url: String): GetHttp {
        val http = GetHttp()
        http.url = url
        return http
    }
}
