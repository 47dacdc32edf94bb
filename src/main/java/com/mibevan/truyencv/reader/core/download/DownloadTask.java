/*
 * Downloads a book's chapters in batches of 100, each on an io thread, with up to threadCount
 * batches in flight. startDownload saves the starting progress and launches the workers. Each
 * finished batch adds 100 to progress, reports it and schedules the next batch. When no batch is
 * left, tryFinish either restarts for a retry or runs the finishing step and reports the failure
 * count. Counters use the task's monitor, and the row buffers use lock, which flushPending writes
 * at most every 3 seconds; book and chapters must be set before startDownload.
 */
package com.mibevan.truyencv.reader.core.download;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.SwitchingCallback;
import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.core.utils.EncryptUtils;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookChapter;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineTextEntity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableCreate;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Selector;

public class DownloadTask {

    public interface OnDownloadListener {
        void onError();
        void onProgress(int index, int total);
        void onFinished(int failed);
    }
    /**
     * Guards pendingTexts, pendingChapters and lastSaveTime; the counters use the task's own
     * monitor instead.
     */
    public final Object lock = new Object();
    public final CompositeDisposable disposables;
    public boolean running = false;
    public OnDownloadListener listener;
    public int threadCount;
    public long sleepMillis;
    public int maxRetries;
    /**
     * Counts restarts over the whole task; unlike failCount and progress, startDownload does not
     * reset it.
     */
    public int retryCount = 0;
    /**
     * Batches scheduled but not yet completed; finishing waits for this to reach 0.
     */
    public int pendingCount = 0;
    public int failCount;
    public int progress;

    public final DownloadEntity entity;
    public BookEntity book;
    public List chapters;
    public int nextIndex;

    public long lastNotifyTime = 0;
    public long lastSaveTime = 0;

    public final BookDataSource bookSource;
    public final OnlineDataSource onlineSource;

    public final Client client;

    public final ArrayList<OnlineChapterEntity> pendingChapters;
    public final ArrayList<OnlineTextEntity> pendingTexts;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
        this.disposables = new CompositeDisposable();

        bookSource = BookDataSource.getInstance();
        onlineSource = OnlineDataSource.getInstance(entity.getId());
        pendingChapters = new ArrayList<>();
        pendingTexts = new ArrayList<>();
        client = Reader.client;
        // Paired with the release in the final branch of DownloadTaskAction, which runs once the
        // task finishes.
        onlineSource.acquire();
    }

    public final void startDownload() {
        failCount = 0;
        progress = 0;
        nextIndex = 0;
        // When resuming from the last read chapter, batches start there: a last read index of 250
        // gives batches at 250, 350 and so on, and earlier chapters are skipped.
        progress = entity.isFromLastRead() ? book.getLastReadIndex() : 0;
        nextIndex = progress;

        // store the starting progress, then start the batch workers on the main thread
        Completable saveSrc = new CompletableFromAction(new DownloadTaskAction(this, 1)).subscribeOn(Schedulers.io());
        Completable saveObs = new CompletableObserveOn(saveSrc, AndroidSchedulers.mainThread());
        // Errors go to ReaderCallbacks(9); on completion DownloadTaskAction branch 2 starts the
        // batch workers.
        CallbackCompletableObserver observer = new CallbackCompletableObserver(new ReaderCallbacks(9), new DownloadTaskAction(this, 2));
        saveObs.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Replaces the stored chapter list with one row per chapter the client lists, with its id and
     * name. Rows are deleted before the insert, so a failed insert leaves the table empty.
     */
    public final void saveChapters(){
        ArrayList<OnlineChapterEntity> arr = new ArrayList<>();
        List<BookChapter> chapters = client.getBookInformation(book.getBookIdOrPath()).chapters;
        for (int i = 0; i < chapters.size(); i++) {
            OnlineChapterEntity entity = new OnlineChapterEntity();
            entity.setIndex(i);
            entity.setName(chapters.get(i).name);
            entity.setId(chapters.get(i).id);
            arr.add(entity);
        }
        onlineSource.chapterDao.deleteAll();
        onlineSource.chapterDao.insertAll(arr);
    }

    /* =====================================================
       CHAPTER DOWNLOAD
       ===================================================== */


    public final synchronized void scheduleNextBatch() {
        // each batch covers 100 chapters starting at index
        int index = nextIndex;
        // nextIndex advances even past the end, so each worker that finds no batch left calls
        // tryFinish. With 250 chapters and 3 workers, batches 0, 100 and 200 run. Each completion
        // then asks for 300, 400 or 500 and reaches tryFinish, and only the last one sees
        // pendingCount 0.
        nextIndex += 100;
        if (index >= chapters.size()) {
            tryFinish();
            return;
        }
        pendingCount++;
        Completable batchSrc = new CompletableCreate(new SwitchingCallback(this, index)).subscribeOn(Schedulers.io());
        Completable batchObs = new CompletableObserveOn(batchSrc, AndroidSchedulers.mainThread());
        // Errors go to DownloadTaskSteps branch 1 and completion goes to DownloadTaskAction branch
        // 3.
        CallbackCompletableObserver observer = new CallbackCompletableObserver(new DownloadTaskSteps(this, 1), new DownloadTaskAction(this, 3));
        batchObs.subscribe(observer);
        disposables.add(observer);
    }

    public final synchronized void decrementPending() {
        pendingCount--;
    }

    public final synchronized void incrementFailCount() {
        failCount++;
    }

    public final synchronized void onBatchDone() {
        // Decrementing first means the check in tryFinish, reached through scheduleNextBatch,
        // already leaves out the batch that just ended.
        decrementPending();
        scheduleNextBatch();
    }

    public final void tryFinish() {
        // restart the whole download when batches failed and retries are left
        if (failCount > 0 && retryCount < maxRetries && pendingCount == 0) {
            retryCount++;
            startDownload();
            return;
        }
        // Finishes once no batch is pending and either nothing failed or the retries are used up.
        // With maxRetries 2 and failures on every run, the download runs three times; since
        // startDownload resets failCount, onFinished gets only the failures of the last run.
        if ((failCount == 0 || retryCount >= maxRetries) && pendingCount == 0) {
            // The finishing step runs on an io thread, then DownloadTaskAction's final branch
            // reports and cleans up on the main thread; errors go to ReaderCallbacks(10).
            Completable finishSrc = new CompletableCreate(new DownloadTaskSteps(this, 1)).subscribeOn(Schedulers.io());
            Completable finishObs = new CompletableObserveOn(finishSrc, AndroidSchedulers.mainThread());
            CallbackCompletableObserver observer = new CallbackCompletableObserver(new ReaderCallbacks(10), new DownloadTaskAction(this, 4));
            finishObs.subscribe(observer);
            disposables.add(observer);
        }
    }

    public final synchronized void notifyProgress() {
        long now = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted one are dropped without reaching the listener.
        if (now - lastNotifyTime < 1000) return;
        lastNotifyTime = now;

        if (listener != null) {
            listener.onProgress(progress, chapters.size());
        }
    }

    public final void flushPending() {
        synchronized (lock) {

            long now = System.currentTimeMillis();
            // Inside the 3000 ms window nothing is written, and the buffers keep their rows for a
            // later call.
            if (now - lastSaveTime < 3000) return;

            // progress
            bookSource.downloadDao.updateProgress(entity.getId(), progress, 1);

            if (!pendingTexts.isEmpty()) {
                onlineSource.textDao.insertAll(pendingTexts);
            }

            if (!pendingChapters.isEmpty()) {
                onlineSource.chapterDao.insertAll(pendingChapters);
            }

            // Buffers are cleared only after both inserts; if an insert throws, the rows stay and
            // lastSaveTime is unchanged, so the next call writes them again.
            pendingTexts.clear();
            pendingChapters.clear();
            lastSaveTime = now;
        }
    }

    public final void downloadImages(OnlineTextEntity chapter, String referer) {
        String text = chapter.text;
        try {
            // First reads the text as a JSON array of image URLs; an empty array leaves the text
            // as it is.
            JSONArray image = new JSONArray(text);
            if (image.length() == 0) return;
            String baseFolder = "/books/" + book.getLocalBookId() + "/Images";
            File folder = FileUtils.getFile(baseFolder);
            if (!folder.exists()) folder.mkdir();
            for (int x = 0; x < image.length(); x++) {
                String url = image.get(x).toString();
                // Files are named by the hash of their URL, so each URL is downloaded once per
                // book and existing files are skipped.
                String imageName = EncryptUtils.hash(url);
                File img = FileUtils.getFile(baseFolder + "/" + imageName);
                if (!img.exists()) {
                    // An exception anywhere in this block, including from the sleep or the
                    // download, continues in the HTML branch below with the unchanged text.
                    Thread.sleep(sleepMillis);
                    FileUtils.downloadFile(img, url, referer);
                }
                image.put(x, url);
            }
            chapter.text = image.toString();
        } catch (Exception e) {
            // text is not a JSON list of images: treat it as HTML
            Element doc = Parser.parse(chapter.text, "").body();
            // Collects every img element in the parsed body; with none found, the text is left as
            // it is.
            AbstractCollection images = Selector.select("img", doc);
            if (images.size() == 0) return;


            images.size();

            String baseFolder = "/books/" + book.getLocalBookId() + "/Images";
            File folder = FileUtils.getFile(baseFolder);
            if (!folder.exists()) folder.mkdir();
            for (Element img : (AbstractCollection<Element>) images) {
                // Hashed the same way as in the JSON branch, so both forms of text share image
                // file names.
                String url = img.attr("src");
                String imageName = EncryptUtils.hash(url);
                File image = FileUtils.getFile(baseFolder + "/" + imageName);
                if (!image.exists()) {
                    try {
                        // An interrupt during the pause is ignored, and the download still goes
                        // ahead.
                        Thread.sleep(sleepMillis);
                    } catch (InterruptedException ignored) {

                    }
                    FileUtils.downloadFile(image, url, referer);
                }
            }
            // The text is replaced by the body's inner HTML as jsoup serializes it.
            chapter.text = doc.html();
        }

    }
}
