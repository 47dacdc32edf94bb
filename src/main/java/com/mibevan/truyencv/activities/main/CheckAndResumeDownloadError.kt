/*
 * Consumer for errors from the download check; it drops every error silently.
 */
package com.mibevan.truyencv.activities.main

import io.reactivex.rxjava3.functions.Consumer

internal class CheckAndResumeDownloadError : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // errors are ignored
    }
}
