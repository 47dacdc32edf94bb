/*
 * Keeps an on-disk image cache and routes fetch results back to the requests waiting on them.
 * enqueue files each request under a random id and groups ids by key (the url unless getKey is
 * overridden), then the subclass's startRequest does the fetching. The subclass reports by key
 * through onProgress, onFileDownloaded or onFailed, which post a main-thread runnable for each
 * request still registered. Map changes are synchronized on the instance, and trimCache prunes the
 * directory to a size chosen by a preference.
 */
package com.mibevan.truyencv.reader.core.engine.image;

import android.os.Handler;
import android.os.Looper;

import app.io.files.FileNameComparator;
import app.io.files.ImageRequestRunnable;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.TtsServiceAction;
import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public abstract class ImageFetcher {
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Resolved during field initialisation, so Reader.appContext must already be set when a
     * fetcher is built.
     */
    public final File cacheDir = new File(Reader.appContext.getFilesDir(), "reader_image_cache");
    /**
     * Ids sharing a key share one list, so a single completion reaches all of them; as a
     * WeakHashMap it may drop entries whose key string is no longer referenced elsewhere.
     */
    public final WeakHashMap<String, List<String>> idsByKey = new WeakHashMap<>();
    public final Object lock = new Object();
    public final HashMap<String, DownloadInfo> pendingRequests = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WeakHashMap<String, Request> requestsById = new WeakHashMap<>();


    public static class DownloadInfo {
        public long downloaded;
        public long total;
    }


    public interface RequestListener {
        void onError(NullPointerException e);

        void onProgress(long downloaded, long total);

        void onSuccess(File file, boolean isGif);
    }


    public ImageFetcher() {
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdir();
        }
    }

    /**
     * Subscribes the action on Schedulers.io() and keeps the observer in disposables so it can be
     * cleared with the rest.
     */
    public final void runAsync(androidx.room.rxjava3.ReaderAction action) {
        Completable completable = new CompletableFromAction(action).subscribeOn(Schedulers.io());
        TtsServiceAction onComplete = new TtsServiceAction(1);
        ReaderCallbacks onError = new ReaderCallbacks(11);
        CallbackCompletableObserver callbackCompletableObserver = new CallbackCompletableObserver(onError, onComplete);
        completable.subscribe(callbackCompletableObserver);
        this.disposables.add(callbackCompletableObserver);
    }

    public final String enqueue(Request request) {
        // Registered before startRequest runs, so an immediate callback finds the request; the
        // returned id is what cancel expects.
        String id = UUID.randomUUID().toString();
        synchronized (this) {
            this.requestsById.put(id, request);
            WeakHashMap<String, List<String>> weakHashMap = this.idsByKey;
            List<String> list = weakHashMap.get(getKey(request));
            if (list != null) {
                list.add(id);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(id);
                weakHashMap.put(getKey(request), arrayList);
            }
        }
        // Runs outside the lock and is called on every enqueue, even for a key that is already
        // pending.
        startRequest(request);
        return id;
    }

    /**
     * The keys later passed to onFileDownloaded, onFailed and onProgress must equal what this
     * returns, or nothing is delivered.
     */
    public String getKey(Request request) {
        return request.url;
    }

    public abstract void startRequest(Request request);

    public final synchronized void cancel(String id) {
        // Only the id leaves its key's list; the list stays, possibly empty, until that key
        // finishes or fails.
        Request remove = this.requestsById.remove(id);
        if (remove != null) {
            List<String> list = this.idsByKey.get(getKey(remove));
            if (list != null) {
                list.remove(id);
            }
        }
    }

    public final synchronized void onFileDownloaded(File file, String key) {
        // Removing the key up front makes a repeated call for the same key a no-op.
        List<String> listRemove = this.idsByKey.remove(key);
        if (listRemove == null) {
            return;
        }
        // One GIF check per file, shared by every waiting request; a file that cannot be read
        // counts as not GIF.
        boolean isGif = true;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                if (ImageUtils.ImageType.GIF != ImageUtils.detectImageType(fileInputStream)) {
                    isGif = false;
                }
            } finally {
                fileInputStream.close();
            }
        } catch (Exception unused) {
            isGif = false;
        }
        for (String id : listRemove) {
            Request request = this.requestsById.remove(id);
            if (request != null) {
                this.mainHandler.post(new ImageRequestRunnable(request, file, isGif));
            }
        }
    }

    public final synchronized void onFailed(String key) {
        // Like onFileDownloaded without the file: each still-registered request for the key gets
        // one posted failure runnable and is then forgotten.
        List<String> listRemove = this.idsByKey.remove(key);
        if (listRemove == null) {
            return;
        }
        for (String id : listRemove) {
            Request request = this.requestsById.remove(id);
            if (request != null) {
                this.mainHandler.post(new androidx.constraintlayout.helper.widget.MainThreadRunnable(request, 5));
            }
        }
    }

    public final synchronized void onProgress(String key, DownloadInfo downloadInfo) {
        // The key and its requests stay registered here, and every posted runnable receives the
        // same DownloadInfo object.
        List<String> list = this.idsByKey.get(key);
        if (list == null) {
            return;
        }
        for (String id : list) {
            Request request = this.requestsById.get(id);
            if (request != null) {
                this.mainHandler.post(new androidx.constraintlayout.motion.widget.FetchProgressRunnable(10, request, downloadInfo));
            }
        }
    }

    public final synchronized void trimCache() {
        long maxSize;

        // Value 1, the default, allows 41943040 bytes (40 MiB); 2 allows 62914560 (60 MiB); any
        // other value allows 20971520 (20 MiB).
        int cacheSize = ComicConfigPrefs.getInstance().preferences.getInt("cache.size", 1);
        if (cacheSize != 1) {
            if (cacheSize != 2) {
                maxSize = 20971520;
            } else {
                maxSize = 62914560;
            }
        } else {
            maxSize = 41943040;
        }
        File file = this.cacheDir;
        if (file == null || !file.exists()) {
            return;
        }
        File[] files = this.cacheDir.listFiles();
        // Ten or fewer files are never pruned, whatever their total size.
        if (files == null || files.length <= 10) {
            return;
        }
        Arrays.sort(files, new FileNameComparator(0));
        long totalSize = 0;
        for (File file2 : files) {
            if (file2.canWrite()) {
                // The limit is checked before adding, so the file that crosses it survives. With a
                // 20 MiB limit and files of 15, 10 and 5 MiB in sorted order, the first two stay
                // (25 MiB) and the third is deleted. Unwritable files are neither counted nor
                // deleted.
                if (totalSize > maxSize) {
                    file2.delete();
                } else {
                    totalSize += file2.length();
                }
            }
        }
    }


    /**
     * Final fields set once; the header map is kept as passed, not copied.
     */
    public static class Request {
        public final RequestListener listener;
        public final Map<String, String> headers;
        public final String path;
        public final String url;

        public Request(String url, String path, HashMap<String, String> map, RequestListener l) {
            this.url = url;
            this.path = path;
            this.headers = map;
            this.listener = l;
        }
    }
}
