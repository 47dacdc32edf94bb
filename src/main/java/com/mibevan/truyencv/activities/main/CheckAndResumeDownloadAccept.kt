/*
 * Receives a download found at start-up and starts DownloadService with the check-download action,
 * unless the service reports that it is running. The emitted entity itself is not read, because
 * only its arrival triggers the start.
 */
package com.mibevan.truyencv.activities.main

import android.content.Intent
import androidx.core.content.ContextCompat
import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity
import com.mibevan.truyencv.reader.core.download.DownloadService
import io.reactivex.rxjava3.functions.Consumer

internal class CheckAndResumeDownloadAccept : Consumer<DownloadEntity> {

    override fun accept(downloadEntity: DownloadEntity) {
        if (!DownloadService.running) {
            // Start the download service only when it is not already running.
            val intent = Intent(Reader.appContext, DownloadService::class.java)
            intent.action = "action.check.download"
            // On API 26 and later, a service started this way must call startForeground soon after
            // it starts.
            ContextCompat.startForegroundService(Reader.appContext, intent)
        }
    }
}
