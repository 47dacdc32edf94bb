/*
 * Implements the memberless HttpLoggingInterceptor.Logger interface internally, adding no
 * behaviour.
 */
package com.mibevan.truyencv.reader.core.connection

internal class HttpLoggingInterceptorLogger : HttpLoggingInterceptor.Logger
