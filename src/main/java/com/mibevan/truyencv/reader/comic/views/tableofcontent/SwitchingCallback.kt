package com.mibevan.truyencv.reader.comic.views.tableofcontent

import android.app.Notification
import android.content.pm.PackageManager
import android.util.Log
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.accessibility.AccessibilityViewCommand

import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.download.DownloadNotification
import com.mibevan.truyencv.reader.core.download.DownloadTask
import com.mibevan.truyencv.reader.core.views.font.FontConfigFragment
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.AudioFile
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicFragment
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicPickerFragment
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity
/* Library parts left out of the build (see README):
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.crashlytics.internal.Logger
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
*/

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.functions.Consumer

import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import okhttp3.Call
import okhttp3.EventListener

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor

/** Shared callback whose behaviour is selected by [kind]. */
class SwitchingCallback(val target: Any, val kind: Int) : Consumer<Any>, CompletableOnSubscribe,
    EventListener.Factory
    /* Library parts left out of the build (see README): the ones the shrinker merged into this class,
    all but OkHttp's EventListener.Factory, which is built:
    AccessibilityViewCommand, Continuation<Any?, Any?>, Transformer<Any?, Any?>, EventListener.Factory,
    NodeVisitor */ {
    /**
     * The kind value is ignored here and the target must be a DownloadTask. It waits sleepMillis,
     * stores each fetched chapter, then flushes the pending lists.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val downloadTask = target as DownloadTask
        try {
            Thread.sleep(downloadTask.sleepMillis.toLong())
            for (content in downloadTask.client.bookChapters as ArrayList<ChapterContent?>) {
                // A null entry counts as one failure and is skipped, and the loop goes on.
                if(content == null){
                    downloadTask.incrementFailCount();
                }else{
                    val existingText = downloadTask.onlineSource.textDao.getText(content.position)
                    val chapter = downloadTask.chapters[content.position] as OnlineChapterEntity
                    // This starts from the current flag, so a chapter whose text is already stored
                    // keeps its state.
                    var shouldDownload = chapter.isDownloaded
                    if(existingText == null){
                        var text: OnlineTextEntity? = null
                        text = OnlineTextEntity()
                        text.index = content.position
                        text.text = content.content
                        // Images are fetched only while the task runs, but the text is queued
                        // either way.
                        if(downloadTask.running) {
                            downloadTask.downloadImages(text, chapter.id)
                        }
                        chapter.setName(content.title)
                        // pendingTexts and pendingChapters are shared, so they are only touched
                        // under downloadTask.lock.
                        kotlin.synchronized(downloadTask.lock) {
                            downloadTask.pendingTexts.add(text)
                        }
                        shouldDownload = true
                    }
                    kotlin.synchronized(downloadTask.lock) {
                        // A chapter is queued only when its flag actually changes, so unchanged
                        // chapters are not written again.
                        if(chapter.isDownloaded != shouldDownload) {
                            chapter.setDownloaded(shouldDownload)
                            downloadTask.pendingChapters.add(chapter)
                        }
                    }
                }
            }

            // This flushes before completing, so subscribers see the stored data when onComplete
            // arrives.
            downloadTask.flushPending()

            // A disposed emitter gets no signal, but the work above has still run.
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }

        } catch (e: Exception) {
            // Any exception, including an interrupted sleep, adds a single failure even if some
            // chapters were already stored.
            downloadTask.incrementFailCount()
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /* Library part (crashlytics and Play services tasks), left out of the build (see README):
    /**
     * With kind 0 the target is a SessionReportingCoordinator and the result is whether the report
     * was enqueued. Any other kind expects a CountDownLatch.
     */
    override fun then(task: Task<Any?>): Any? {
        if(kind == 0){
            target as SessionReportingCoordinator
            var report: CrashlyticsReportWithSessionId
            if (!task.o()) {
                Logger.b.f(
                    "Crashlytics report could not be enqueued to DataTransport",
                    task.j()
                )
                return false
            } else {
                report = task.k() as CrashlyticsReportWithSessionId
                Logger.b.b("Crashlytics report successfully enqueued to DataTransport: " + report.c(), null)
                val reportFile: File = report.b()
                // The report file is removed only after a successful enqueue. If the delete fails,
                // it is only logged.
                if (reportFile.delete()) {
                    Logger.b.b("Deleted report file: " + reportFile.path, null)
                } else {
                    Logger.b.f(
                        "Crashlytics could not delete report file: " + reportFile.path, null )
                }
                return true
            }
        } else{
            // The latch is counted down whether the task succeeded or failed.
            val cs = target as CountDownLatch
            cs.countDown()
            return null
        }
    }
    */

    /**
     * The kind selects the target: 0 presenter, 1 download notification, 2 font fragment, 3 music
     * fragment, and anything else the music picker.
     */
    override fun accept(input: Any){
        when (kind) {
            0 -> {
                target as TableOfContentPresenter
                val articleList = input as List<Nothing>
                target.view.updateChapters(target.startIndex, articleList)
            }
            1 -> {
                target as DownloadNotification
                val notification = input as Notification

                // Updates that arrive after the download finished are dropped.
                if (!target.finished) {
                    // Without POST_NOTIFICATIONS the update is skipped silently. The bookId hash
                    // keeps one notification per book, so each update replaces the last one.
                    if (ContextCompat.checkSelfPermission(target.service, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        NotificationManagerCompat.from(
                            Reader.appContext
                        ).notify(target.bookId.hashCode(), notification)
                    }
                }
            }
            2 -> {
                target as FontConfigFragment
                val fonts = input as List<Nothing>
                target.fontAdapter.submitList(fonts)
            }
            3 -> {
                target as BackgroundMusicFragment
                val tracks = input as List<Nothing>
                val adapter = target.adapter
                adapter.musics = tracks
                adapter.notifyDataSetChanged()
                tracks.size
            }
            else -> {
                target as BackgroundMusicPickerFragment
                val files = input as List<AudioFile>
                target.adapter.also {
                    it.files = files
                    it.notifyDataSetChanged()
                }
            }
        }
    }
    /* Library part (Material side sheet), left out of the build (see README):
    /**
     * This passes kind to the side sheet and always reports the command as handled.
     */
    override fun b(view: View): Boolean{
        (target as SideSheetBehavior<*>).e(kind)
        return true
    }
    */
    /**
     * Every call shares the same listener instance.
     */
    override fun create(call: Call): EventListener {
        return target as EventListener
    }
    /* Library parts (jsoup, Firebase sessions), left out of the build (see README):

    /**
     * Runs on entering each node and appends its text to the target StringBuilder. Leaving a node
     * appends nothing.
     */
    override fun c(node: Node, i: Int) {
        val sb: StringBuilder = target as StringBuilder
        Element.H(node, sb)
    }

    override fun d(node: Node, i: Int){
    }
    /**
     * Each session event becomes its encoded string as UTF-8 bytes.
     */
    override fun apply(input: Any?): Any? {
        val call: EventGDTLogger = target as EventGDTLogger
        val eventData = SessionEvents.SESSION_EVENT_ENCODER.encode(input as SessionEvent)
        Log.d("EventGDTLogger", "Session Event: $eventData")
        return eventData.toByteArray(Charsets.UTF_8)
    }
    */
}
