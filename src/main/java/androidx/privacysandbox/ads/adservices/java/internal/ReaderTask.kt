/*
 * Runs one of several background jobs, chosen by taskKind, for a reader app: regex search over
 * EPUB, novel and TXT chapters, fetching the online font list and downloading a font, recording a
 * local book file in the book table, loading 100 dp cover bitmaps through Glide, importing names,
 * skip words and trash lists, removing a skip word, saving notes and trash, and starting speech.
 * Each instance carries a kind, an owner and an argument and is handed to RxJava as an Observable,
 * Single or Completable source, or to the note dialog as its confirm listener. The matching
 * subscribe method casts owner and argument to the types that kind needs and reports through the
 * emitter. Work runs on whichever thread subscribes, and several kinds block on network, image or
 * database calls.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Html
import android.text.TextUtils
/* Library part left out of the build (see README):
import androidx.concurrent.futures.CallbackToFutureAdapter
*/
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import com.bumptech.glide.Glide
import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.BookDataSource
import com.mibevan.truyencv.reader.core.connection.OkHttp
import com.mibevan.truyencv.reader.core.customviews.mediapicker.MediaPickerPresenter
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity
import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity
import com.mibevan.truyencv.reader.core.dialogs.AddNoteDialog
import com.mibevan.truyencv.reader.core.download.DownloadService
import com.mibevan.truyencv.reader.core.engine.Engine
import com.mibevan.truyencv.reader.core.models.Search
import com.mibevan.truyencv.reader.core.models.TtsSkipWord
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs
import com.mibevan.truyencv.reader.core.texttospeech.TtsTaskRunner
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechNotification
import com.mibevan.truyencv.reader.core.texttospeech.engine.AndroidTextToSpeech
import com.mibevan.truyencv.reader.core.utils.BookUtils
import com.mibevan.truyencv.reader.core.utils.Collections
import com.mibevan.truyencv.reader.core.utils.FileUtils
import com.mibevan.truyencv.reader.core.utils.ScreenUtils
import com.mibevan.truyencv.reader.core.views.ReadActivity
import com.mibevan.truyencv.reader.core.views.setting.font.FontOnlinePresenter
import com.mibevan.truyencv.reader.core.views.setting.font.models.Font
import com.mibevan.truyencv.reader.core.views.setting.name.NameFragment
import com.mibevan.truyencv.reader.core.views.setting.skipword.TtsSkipWordFragment
import com.mibevan.truyencv.reader.core.views.setting.trash.TrashFragment
import com.mibevan.truyencv.reader.epub.EpubEngine
import com.mibevan.truyencv.reader.novel.NovelEngine
import com.mibevan.truyencv.reader.txt.TxtEngine
/* Library parts left out of the build (see README):
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
*/
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers
/* Library part left out of the build (see README):
import kotlinx.coroutines.Deferred
*/
import org.json.JSONArray
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

/**
 * Each subscribe method reads taskKind on its own, so one number can mean different jobs on the
 * Observable, Single and Completable paths. Any number a when does not list falls into its else
 * branch. owner and argument are cast without checks, so pairing a kind with the wrong objects
 * throws ClassCastException.
 */
class ReaderTask(
    @JvmField
    val taskKind: Int,
    @JvmField
    val owner: Any?,
    @JvmField
    val argument: Any?
) : ObservableOnSubscribe<Any>,
    CompletableOnSubscribe,
    SingleOnSubscribe<Any>, AddNoteDialog.OnConfirmListener
    /* Library parts left out of the build (see README): CallbackToFutureAdapter.Resolver<Any>,
    SynchronizationGuard.CriticalSection<Any?> */ {
    // Observable kinds: 1 hands table names and a database to RxRoom; 10 downloads one font and
    // reports the font list before and after; 15 searches EPUB chapters; 16 searches novel
    // chapters; any other kind searches a TxtEngine's chapters. Kinds 15 and the default emit one
    // Search per regex match and then complete.
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        when (taskKind) {
            // owner is the array of table names and argument the RoomDatabase, and both go to
            // RxRoom together with this emitter.
            1 ->
                RxRoom.emitOnInvalidation(
                    owner as Array<String>,
                    argument as RoomDatabase, emitter
                )

            10 -> {
                val presenter = owner as FontOnlinePresenter
                val font = argument as Font
                // 1 = downloading
                font.status = 1
                // presenter.fonts stays owned by the presenter. Each emission sends a new
                // ArrayList copy, so the receiver holds its own list, but the Font objects inside
                // are shared and their status keeps changing.
                val fonts = presenter.fonts
                // This first emission shows the font as downloading before the blocking request
                // starts.
                if (!emitter.isDisposed) emitter.onNext(ArrayList(fonts))
                val http = OkHttp.get(font.downloadUrl)
                http.cacheDuration = 0L
                val response = http.execute()
                // bytes stays null when there is no response or reading the body throws. A null
                // body also ends here, because the !! throws inside the try.
                var bytes: ByteArray? = null
                if (response != null) {
                    try {
                        bytes = response.body!!.bytes()
                    } catch (e: Exception) {
                        bytes = null
                    }
                }
                // Status ends at 0 on every failure path: no bytes, a target path outside the font
                // directory, or a write error, which also deletes the partly written file.
                if (bytes != null) {
                    val dir = FileUtils.getFile("/font")
                    if (!dir.exists()) dir.mkdir()
                    val path = FileUtils.getPath("/font/" + font.name, true)
                    val file = File(path)
                    // font.name comes from the fetched list, so the bytes are written only when
                    // the file's canonical path resolves inside the font directory; otherwise the
                    // status is set to 0 and nothing is written.
                    if (isInsideDir(dir, file)) {
                        var stream: FileOutputStream? = null
                        try {
                            if (!file.exists()) file.createNewFile()
                            stream = FileOutputStream(file)
                            stream.write(bytes)
                            // 2 = downloaded
                            font.status = 2
                        } catch (e: Exception) {
                            e.printStackTrace()
                            file.delete()
                            font.status = 0
                        } finally {
                            try {
                                // Close errors are ignored, so they cannot change the status
                                // already set.
                                stream?.close()
                            } catch (ignored: IOException) {
                            }
                        }
                    } else {
                        font.status = 0
                    }
                } else {
                    font.status = 0
                }
                // The second emission carries the final status, 2 or 0, and then the stream
                // completes. A disposed emitter skips both.
                if (!emitter.isDisposed) emitter.onNext(ArrayList(fonts))
                if (!emitter.isDisposed) emitter.onComplete()
            }

            15 -> {
                val epubEngine = owner as EpubEngine
                val regex = argument as String
                // Matching ignores case here, as in kind 16, but not in the TXT search below.
                val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                // Chapters are scanned in index order, so results arrive grouped by chapter. With
                // no chapters the stream completes at once.
                for (i in engineIndices(epubEngine.chapters.size)) {
                    val html = epubEngine.container.readText(EpubEngine.stripLeadingSlash(epubEngine.chapters[i].url))
                    if (!TextUtils.isEmpty(html)) {
                        // HTML is flattened to plain text first, so match offsets, snippet bounds
                        // and score refer to that text and not to the markup.
                        val text = Html.fromHtml(html).toString()
                        val matcher = pattern.matcher(text)
                        // Disposal is checked once per chapter, before matching. A chapter that is
                        // already being matched runs to its last match.
                        if (emitter.isDisposed) break
                        while (matcher.find()) {
                            val start = matcher.start()
                            val end = matcher.end()
                            // The match is wrapped in bold and italic tags, and the whole snippet
                            // is later parsed by Html.fromHtml.
                            val highlighted = "<b><i>" + matcher.group() + "</i></b>"
                            val before: String
                            // When more than 20 characters precede the match, the loop scans from
                            // start-20 toward start and begins the snippet just after the first
                            // whitespace it meets. For start 50 with a space at 35, back ends at
                            // 14 and the prefix is text 36 to 49. With no whitespace in that
                            // window, back resets to 20 and the prefix is the full 20 characters.
                            if (start > 20) {
                                // step back to a word boundary, at most 20 chars
                                var back = 20
                                while (true) {
                                    if (back <= 0) {
                                        back = 20
                                        break
                                    }
                                    if (Character.isWhitespace(text[start - back])) {
                                        back--
                                        break
                                    }
                                    back--
                                }
                                before = text.substring(start - back, start) + highlighted
                            } else {
                                // A match in the first 20 characters keeps everything before it.
                                before = text.substring(0, start) + highlighted
                            }
                            val snippet: String
                            // When more than 40 characters follow the match, the loop scans from
                            // end+40 back toward end and cuts just before the first whitespace it
                            // meets, which is the last one in that window. For end 100 with a
                            // space at 130, the tail is text 100 to 129. With none, ahead reaches
                            // -1, resets to 40 and the tail is a full 40 characters. The bound
                            // keeps end+40 a valid index. Otherwise the tail runs to the end of
                            // the text.
                            if (end < text.length - 40) {
                                // cut at a word boundary, at most 40 chars ahead
                                var ahead = 40
                                while (true) {
                                    if (ahead < 0) {
                                        ahead = 40
                                        break
                                    }
                                    if (Character.isWhitespace(text[end + ahead])) break
                                    ahead--
                                }
                                snippet = before + text.substring(end, ahead + end)
                            } else {
                                snippet = before + text.substring(end)
                            }
                            val search = Search()
                            search.index = i
                            search.highlight = Reader.appContext.getString(2131951917, i + 1)
                            search.keyword = epubEngine.chapters[i].title
                            // score is the match's relative position in the chapter text: start
                            // 250 in a 1000-character text gives 0.25.
                            search.score = start.toFloat() / text.length
                            search.highlight = Html.fromHtml(snippet)
                            if (!emitter.isDisposed) emitter.onNext(search)
                        }
                    }
                }
                if (!emitter.isDisposed) emitter.onComplete()
            }

            16 -> {
                val engine = owner as NovelEngine
                val regex = argument as String
                // Every chapter is loaded before matching begins. Each one goes through
                // Collections.forEach to a TtsTaskRunner built with 2, the engine, this emitter
                // and the pattern, and that runner holds the emitter for any results.
                val chapters = engine.loadChapters()
                val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                val callback = TtsTaskRunner(2, engine, emitter, pattern)
                Collections.forEach(chapters, callback)
                // Completion is sent after forEach returns.
                if (!emitter.isDisposed) emitter.onComplete()
            }

            else -> {
                val engine = owner as TxtEngine
                val regex = argument as String
                // No flags are given, so this search is case-sensitive.
                val pattern = Pattern.compile(regex)
                for (i in engineIndices(engine.chapterKeys.size)) {
                    val text = engine.readChapter(engine.chapterKeys[i], false)
                    val matcher = pattern.matcher(text)
                    // As in kind 15, disposal is checked only before each chapter's matching.
                    if (emitter.isDisposed) break
                    while (matcher.find()) {
                        val start = matcher.start()
                        val end = matcher.end()
                        val highlighted = "<b><i>" + matcher.group() + "</i></b>"
                        val prefix: String
                        if (start > 20) {
                            // step back to a word boundary, at most 20 chars
                            var back = 20
                            while (true) {
                                if (back <= 0) {
                                    back = 20
                                    break
                                }
                                if (Character.isWhitespace(text[start - back])) {
                                    back--
                                    break
                                }
                                back--
                            }
                            prefix = text.substring(start - back, start)
                        } else {
                            prefix = text.substring(0, start)
                        }
                        val before = prefix + highlighted
                        val snippet: String
                        if (end < text.length - 40) {
                            // cut at a word boundary, at most 40 chars ahead
                            var ahead = 40
                            while (true) {
                                if (ahead < 0) {
                                    ahead = 40
                                    break
                                }
                                if (Character.isWhitespace(text[end + ahead])) break
                                ahead--
                            }
                            snippet = before + text.substring(end, ahead + end)
                        } else {
                            snippet = before + text.substring(end)
                        }
                        val search = Search()
                        search.index = i
                        // Here keyword holds the formatted chapter label built from i + 1, and
                        // highlight holds the snippet. No chapter title is set.
                        search.keyword = Reader.appContext.getString(2131951917, i + 1)
                        search.score = start.toFloat() / text.length
                        search.highlight = Html.fromHtml(snippet)
                        emitter.onNext(search)
                    }
                }
                emitter.onComplete()
            }
        }
    }

    // 0 until size, so a size of 0 gives an empty range and the search loops do not run.
    private fun engineIndices(size: Int): IntRange = 0 until size

    // Returns true only when file's canonical path begins with the directory's canonical path plus
    // a separator. The directory itself fails, and so does a sibling such as /fonts next to /font.
    // An IOException while resolving either path also gives false.
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /* Library part (ads-adservices-java's coroutine-to-future adapter), left out of the build (see README):
    /**
     * The completer is resolved when the Deferred completes. The returned argument serves as the
     * future's debug label.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any? {
        val deferred = owner as Deferred<Any>
        deferred.invokeOnCompletion(
            `CoroutineAdapterKt$asListenableFuture$1$1`(
                completer,
                deferred
            )
        )
        return argument
    }
    */

    override fun subscribe(emitter: SingleEmitter<Any>) {
        // Single kinds: 3 records a book file, 4 lists a folder, 5 and 6 load cover bitmaps, 9
        // fetches the font list, 11 and 12 delegate imports, 13 removes a skip word, and any other
        // kind delegates a trash import.
        when (taskKind) {
            3 -> {
                // The book id is computed from the absolute path and looked up first. A stored row
                // skips the engine entirely and only gets its location and timestamp refreshed
                // before saving.
                val dbHelper = owner as BookDataSource
                val nope = argument as File
                val bookId = BookUtils.createId(nope.absolutePath)
                val dbCallback = dbHelper.bookDao
                var book = dbCallback.getBook(bookId)
                if (book == null) {
                    // The suffix test is case-sensitive. A path ending in .txt opens with
                    // TxtEngine and gets type 4; any other path opens with EpubEngine and gets
                    // type 3.
                    val mEngine: Engine = if (nope.absolutePath.endsWith(".txt")) TxtEngine(nope.absolutePath) else EpubEngine(
                        nope.absolutePath
                    )
                    book = BookEntity()
                    book.setBookType(
                        if (nope.absolutePath.endsWith(".txt"))
                            4
                        else
                            3
                    )
                    val topic = mEngine.getBook()
                    book.setLocalBookId(bookId)
                    // Only the first author is kept, and only when the list is non-null and
                    // non-empty.
                    if (topic.authors != null && topic.authors.isNotEmpty())
                        book.setAuthor(topic.authors[0])
                    book.setName(topic.name)
                    book.setLastUpdate(System.currentTimeMillis())
                    book.setBookIdOrPath(nope.absolutePath)
                    book.setCover(topic.cover)
                    book.setFollowNewChap(false)
                    book.setBookType(
                        if (nope.absolutePath.endsWith(".txt"))
                            4
                        else
                            3
                    )
                    book.setChapterCount(mEngine.getChapters().size)
                    book.setSource("offline")
                }
                book.setLocation(1)
                book.setTimestamp(System.currentTimeMillis())
                // blockingAwait holds this thread until the save finishes. A save error is thrown
                // out of subscribe instead of reaching onSuccess, so the book is emitted only
                // after it is stored.
                dbCallback.save(book).blockingAwait()
                if (!emitter.isDisposed) emitter.onSuccess(book)
            }

            4 -> {
                val mContext = owner as MediaPickerPresenter
                val mDir = argument as String
                // The folder listing runs on the subscribing thread, and onSuccess is called
                // without a disposal check.
                val images = mContext.reader.loadFolderFiles(mDir)
                emitter.onSuccess(images)
            }

            5 -> {
                val mContext3 = owner as DownloadService
                val item3 = argument as DownloadEntity
                var mThumb2: Bitmap? = null
                try {
                    // Glide loads the cover into a square bitmap 100 dp on each side, converted to
                    // pixels, and get() blocks until the image is ready.
                    val builder = Glide.with(mContext3).asBitmap()
                        .load(item3.getCover()).fitCenter().centerCrop()
                    // submit() delivers through the direct executor.
                    val futureTarget = builder.submit(
                        ScreenUtils.dpToPxRounded(100f),
                        ScreenUtils.dpToPxRounded(100f)
                    )
                    mThumb2 = futureTarget.get()
                } catch (ignored: Exception) {
                }
                // The bundled image is used both when loading throws and when it yields null.
                if (mThumb2 == null) {
                    // fallback image
                    mThumb2 = BitmapFactory.decodeResource(
                        mContext3.resources,
                        2131755008
                    )
                }
                if (!emitter.isDisposed) emitter.onSuccess(mThumb2)
            }

            6 -> {
                val mNotification = owner as TextToSpeechNotification
                val path = argument as String
                val mContext2 = mNotification.context
                var avatar: Bitmap?
                try {
                    // This is the same 100 dp load, for the path in argument, but the bundled
                    // image replaces it only when loading throws.
                    val builder = Glide.with(mContext2).asBitmap().load(path).fitCenter().centerCrop()
                    // submit() delivers through the direct executor.
                    val futureTarget = builder.submit(
                        ScreenUtils.dpToPxRounded(
                            100f
                        ),
                        ScreenUtils.dpToPxRounded(100f)
                    )
                    avatar = futureTarget.get()
                } catch (ignored: Exception) {
                    // fallback image
                    avatar = BitmapFactory.decodeResource(
                        mContext2.resources,
                        2131755008
                    )
                }
                if (!emitter.isDisposed) emitter.onSuccess(avatar)
            }

            9 -> {
                val presenter = owner as FontOnlinePresenter
                val url = argument as String
                var json: String? = null
                val client = OkHttp.get(url)
                val response = client.execute()
                // A missing response or an unreadable body leaves json null. The read error is
                // printed and not emitted.
                if (response != null) {
                    try {
                        json = response.body!!.string()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // fonts is cleared only after the JSON array parses, so unparsable or missing JSON
                // leaves the list unchanged and goes to onError. A missing key in a later entry
                // throws after some fonts were added, and those stay in the list.
                try {
                    val arr = JSONArray(json)
                    val fonts = presenter.fonts
                    fonts.clear()
                    var i = 0
                    val count = arr.length()
                    while (i < count) {
                        val entry = arr.getJSONObject(i)
                        val font = Font()
                        font.status = 0
                        font.name = entry.getString("name")
                        font.thumbUrl = entry.getString("thumb")
                        font.downloadUrl = entry.getString("url")
                        font.sizeText = entry.getString("size")
                        val file =
                            FileUtils.getFile("/font/" + font.name)
                        // A font counts as downloaded, status 2, when a file of its name exists in
                        // the font folder and is larger than 1024 bytes. A smaller or missing file
                        // keeps status 0.
                        if (file.exists() && file.length() > 1024)
                            font.status = 2
                        fonts.add(font)
                        i += 1
                    }
                    if (!emitter.isDisposed)
                        emitter.onSuccess(ArrayList(fonts))
                } catch (e: Exception) {
                    if (!emitter.isDisposed)
                        emitter.onError(e)
                }
            }

            // The fragment performs the import from the Uri and receives this emitter to report
            // through.
            11 ->
                NameFragment.importFromUri(owner as NameFragment, argument as Uri, emitter)

            12 ->
                TtsSkipWordFragment.importFromUri(owner as TtsSkipWordFragment, argument as Uri, emitter as SingleEmitter<List<TtsSkipWord>>)

            13 -> {
                val word = argument as String
                // The stored list is read afresh, so removals change only this copy until it is saved.
                val skipWord = TtsConfigPrefs.getInstance().skipWords as MutableList<TtsSkipWord>? ?: ArrayList()
                // Walks from the end so that removeAt does not shift entries not yet visited.
                // Every entry for that word is removed, not just the first. A null list is
                // replaced by an empty one, and that empty list is saved.
                var i = skipWord.size - 1
                while (i >= 0) {
                    val ts = skipWord[i]
                    if (ts.word == word) skipWord.removeAt(i)
                    i--
                }
                TtsConfigPrefs.getInstance().setSkipWords(skipWord)
                // The emitted list is the one just saved, without any entries for the removed
                // word.
                if (!emitter.isDisposed) emitter.onSuccess(skipWord)
            }

            else ->
                TrashFragment.importFromUri(owner as TrashFragment, argument as Uri, emitter as SingleEmitter<List<TrashEntity>>)
        }
    }

    /* Library part (datatransport Uploader critical sections), left out of the build (see README):
    override fun execute(): Any? {
        return when (taskKind) {
            18 -> {
                val uploader = owner as Uploader
                val events = argument as Iterable<PersistedEvent>
                // Kind 18 marks the given events as successfully uploaded.
                uploader.eventStore.recordSuccess(events)
                null
            }

            else -> {
                val uploader = owner as Uploader
                val counts = argument as Map<String, Int>
                // Each entry records its count as dropped under the INVALID_PAYLOD reason, keyed
                // by the map key.
                for ((key, value) in counts) {
                    val count = value.toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    uploader.clientHealthMetricsStore.recordLogEventDropped(count, reason, key)
                }
                null
            }
        }
    }
    */

    override fun onConfirm(
        name: String,
        content: String
    ) {
        // The NoteEntity in argument is updated in place with the dialog's name as title, its
        // content and the current time, and then inserted. This method returns without waiting for
        // the insert.
        val activity = owner as ReadActivity
        val note = argument as NoteEntity
        note.setContent(content)
        note.setTitle(name)
        note.setTimestamp(System.currentTimeMillis())
        val presenter = activity.presenter
        // The insert runs on Schedulers.io(). Its disposable joins the presenter's set so it can be
        // cleared with the presenter.
        presenter.disposables.add(presenter.dataSource.noteDao.insertNote(note).subscribeOn(Schedulers.io()).subscribe())
    }

    // Completable kinds: 2 replaces the stored trash list, and any other kind starts speech
    // through AndroidTextToSpeech with the string in argument.
    override fun subscribe(emitter: CompletableEmitter) {
        when (taskKind) {
            2 -> {
                val dbHelper = owner as BookDataSource
                val trashList = argument as List<TrashEntity>
                // Ids are reassigned as 0 to n-1 in list order on the passed objects themselves,
                // so a list of three gets ids 0, 1 and 2 whatever they held before.
                for (i in trashList.indices) {
                    trashList[i].id = i.toLong()
                }
                val trashDao = dbHelper.trashDao
                // Clearing the table before inserting keeps the renumbered ids from meeting rows
                // already stored.
                trashDao.deleteAll()
                trashDao.insertAll(trashList)
                if (!emitter.isDisposed) emitter.onComplete()
            }

            else ->
                AndroidTextToSpeech.initAndSpeak(
                    owner as AndroidTextToSpeech,
                    emitter,
                    argument as String
                )
        }
    }
}
