/*
 * Consumer for errors from reopening the last book; it drops every error silently.
 */
package com.mibevan.truyencv.activities.main

import io.reactivex.rxjava3.functions.Consumer

internal class SetupLastReadingError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // errors are ignored
    }
}
