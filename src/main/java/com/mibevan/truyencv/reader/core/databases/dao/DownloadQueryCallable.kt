/*
 * Callable whose call() and finalize() each throw NullPointerException unconditionally.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import java.util.concurrent.Callable

internal class DownloadQueryCallable : Callable<Any?> {
    override fun call(): Any? {
        throw NullPointerException()
    }

    protected fun finalize() {
        throw NullPointerException()
    }
}
