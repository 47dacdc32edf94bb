/*
 * Groups several RxJava actions behind one Action, where run() casts subject and argument
 * according to kind. Kind 0 removes a Room invalidation observer, and kind 2 updates a download's
 * progress through the service's DAO. Kind 1 and every other kind fetch one image into a fetcher's
 * cacheDir. Both fetch paths work the same way. They register a DownloadInfo in pendingRequests
 * under the fetcher's lock and serve an existing file when there is one. Otherwise they stream the
 * bytes into a temporary file, rename it to the cache name, and report progress, success or
 * failure through the fetcher's callbacks.
 */
package androidx.room.rxjava3;

import android.text.TextUtils;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.core.connection.GetHttp;
import com.mibevan.truyencv.reader.core.connection.OkHttp;
import com.mibevan.truyencv.reader.core.download.DownloadService;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.utils.EncryptUtils;
import com.mibevan.truyencv.reader.epub.EpubImageFetcher;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.Okio;
import okio.BufferedSink;
import okio.Source;

import org.readium.r2_streamer.model.container.Container;

import timber.log.Timber;

/**
 * Each kind expects its own pair in subject and argument: 0 a RoomDatabase and an observer, 1 an
 * HttpImageFetcher and a request, 2 a DownloadService and a URL, anything else an EpubImageFetcher
 * and a request.
 */
public final class ReaderAction implements Action {

    // Selects which of the bundled actions run() performs
    public final int kind;
    public final Object subject;
    public final Object argument;

    /**
     * Nothing is checked here, so a subject or argument of the wrong type for kind only fails when
     * run() casts it.
     */
    public ReaderAction(int kind, Object subject, Object argument) {
        this.kind = kind;
        this.subject = subject;
        this.argument = argument;
    }

    /**
     * Handles the HTTP image fetch for kind 1. Every path that created the pendingRequests entry
     * removes it before calling onFileDownloaded or onFailed, including the error paths.
     */
    private void a(){
        final HttpImageFetcher httpImageFetcher = (HttpImageFetcher) this.subject;
        final ImageFetcher.Request request = (ImageFetcher.Request) this.argument;
        ImageFetcher.DownloadInfo downloadInfo;
        // Only the first caller for a URL downloads it; later callers just get the current progress
        synchronized (httpImageFetcher.lock) {
            ImageFetcher.DownloadInfo existingInfo = (ImageFetcher.DownloadInfo) httpImageFetcher.pendingRequests.get(request.url);
            // Lookup and insert sit in one synchronized block, so two concurrent calls for one URL
            // cannot both see null.
            if (existingInfo == null) {
                downloadInfo = new ImageFetcher.DownloadInfo();
                httpImageFetcher.pendingRequests.put(request.url, downloadInfo);
                // The new DownloadInfo is reported before any I/O, while its total and downloaded
                // fields are still unset by this code.
                httpImageFetcher.onProgress(request.url, downloadInfo);
            } else {
                httpImageFetcher.onProgress(request.url, existingInfo);
                return;
            }
        }
        // A caller-supplied path takes priority over the cache. If that file exists it is
        // delivered as is; a null or empty path skips this check.
        if (!TextUtils.isEmpty(request.path)) {
            File file = new File(request.path);
            if (file.exists()) {
                httpImageFetcher.pendingRequests.remove(request.url);
                httpImageFetcher.onFileDownloaded(file, request.url);
                return;
            }
        }
        // The cache name is EncryptUtils.hash of the URL. The EPUB path derives its name the same
        // way from baseUri instead.
        String fileName = EncryptUtils.hash(request.url);
        File cacheFile = new File(httpImageFetcher.cacheDir, fileName);
        if (cacheFile.exists()) {
            httpImageFetcher.pendingRequests.remove(request.url);
            // A cache hit gets its modification time set to now, the same stamp a fresh download
            // gets after its rename.
            file2SetTouched(cacheFile);
            httpImageFetcher.onFileDownloaded(cacheFile, request.url);
            return;
        }

        try {
            GetHttp http = OkHttp.get(request.url);
            http.timeout = 90L;
            Map<String, ?> headers = request.headers;
            if (headers != null) {
                // Header values are converted with toString, so a null value throws here and ends
                // in the outer catch as a failure.
                for (Map.Entry<String, ?> entry : headers.entrySet()) {
                    http.headers.put(entry.getKey(), entry.getValue().toString());
                }
            }
            Response response = http.execute();
            int code = response.code();
            // Only 200 and 201 count as success. Any other status, for example 204, closes the
            // response and reports failure.
            if (code != 200 && code != 201) {
                response.close();
                httpImageFetcher.pendingRequests.remove(request.url);
                httpImageFetcher.onFailed(request.url);
            } else {
                // Download into a temporary file first, then move it into the cache
                String tempName = fileName + "_download";
                File tempFile = new File(httpImageFetcher.cacheDir, tempName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                Source source = null;
                BufferedSink sink = null;
                try {
                    ResponseBody responseBody = response.body();
                    // contentLength() is -1 when the server sends no length, and that value goes
                    // into total unchanged, so total can be -1 while downloaded grows.
                    long total = responseBody.contentLength();
                    source = responseBody.source();
                    sink = Okio.buffer(Okio.sink(tempFile));
                    Buffer buffer = sink.getBuffer();
                    downloadInfo.total = total;
                    long downloaded = 0;
                    while (true) {
                        // Each read appends up to 8192 bytes to the sink's own buffer, and
                        // emitCompleteSegments writes the full segments to the file. For example,
                        // if reads return 8192, 8192 and 3616 bytes, downloaded is reported as
                        // 8192, 16384 and 20000.
                        long count = source.read(buffer, 8192L);
                        if (count == -1) {
                            break;
                        }
                        sink.emitCompleteSegments();
                        downloaded += count;
                        downloadInfo.downloaded = downloaded;
                        httpImageFetcher.onProgress(request.url, downloadInfo);
                    }
                    // Flushing before the rename puts every buffered byte into the temp file
                    // before it takes the cache name. The sink itself is closed only in the
                    // finally block.
                    sink.flush();
                    tempFile.renameTo(cacheFile);
                    cacheFile.setLastModified(System.currentTimeMillis());
                    // The cache is trimmed before the entry leaves pendingRequests and before the
                    // success callback runs.
                    httpImageFetcher.trimCache();
                    httpImageFetcher.pendingRequests.remove(request.url);
                    httpImageFetcher.onFileDownloaded(cacheFile, request.url);
                } catch (IOException e) {
                    Timber.e(e);
                    tempFile.delete();
                    httpImageFetcher.pendingRequests.remove(request.url);
                    httpImageFetcher.onFailed(request.url);
                } finally {
                    Util.closeQuietly(sink);
                    Util.closeQuietly(source);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
            httpImageFetcher.pendingRequests.remove(request.url);
            httpImageFetcher.onFailed(request.url);
        }
    }

    private static void file2SetTouched(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 or 2 takes the EPUB path, so a wrong kind shows up as a
        // ClassCastException on subject.
        switch (kind) {
            case 0:
                RoomDatabase roomDatabase = (RoomDatabase) subject;
                InvalidationTracker.Observer observer = (InvalidationTracker.Observer) argument;
                Object nothing = RxRoom.NOTHING;
                // Removes the observer from the database's invalidation tracker. This kind does
                // nothing else that changes state.
                roomDatabase.getInvalidationTracker().removeObserver(observer);
                break;
            case 1:
                a();
                break;
            case 2:
                DownloadService downloadService = (DownloadService) subject;
                String url = (String) argument;
                // Passes the URL together with the fixed arguments 0 and 6 to the DAO's
                // updateProgress.
                downloadService.dataSource.downloadDao.updateProgress(url, 0, 6);
                break;
            default:
                final EpubImageFetcher epubImageFetcher = (EpubImageFetcher) subject;
                final ImageFetcher.Request request = (ImageFetcher.Request) argument;
                // The EPUB path keys pendingRequests, the cache name and every callback by baseUrl
                // plus request.url. The same href therefore gets separate entries for fetchers
                // with different baseUrl values.
                final String baseUri = epubImageFetcher.baseUrl + request.url;
                ImageFetcher.DownloadInfo downloadInfo;
                // Same deduplication as the HTTP path, but guarded by the EPUB fetcher's own lock.
                synchronized (epubImageFetcher.lock) {
                    ImageFetcher.DownloadInfo existingInfo = (ImageFetcher.DownloadInfo) epubImageFetcher.pendingRequests.get(baseUri);
                    if (existingInfo == null) {
                        downloadInfo = new ImageFetcher.DownloadInfo();
                        epubImageFetcher.pendingRequests.put(baseUri, downloadInfo);
                        epubImageFetcher.onProgress(baseUri, downloadInfo);
                    } else {
                        epubImageFetcher.onProgress(baseUri, existingInfo);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(request.path)) {
                    File file = new File(request.path);
                    if (file.exists()) {
                        epubImageFetcher.pendingRequests.remove(baseUri);
                        epubImageFetcher.onFileDownloaded(file, baseUri);
                        return;
                    }
                }
                String fileName = EncryptUtils.hash(baseUri);
                File cacheFile = new File(epubImageFetcher.cacheDir, fileName);
                if (cacheFile.exists()) {
                    epubImageFetcher.pendingRequests.remove(baseUri);
                    cacheFile.setLastModified(System.currentTimeMillis());
                    epubImageFetcher.onFileDownloaded(cacheFile, baseUri);
                    return;
                }

                try {
                    Container container = epubImageFetcher.container;
                    String href = request.url;
                    // One leading run of dots followed by a slash is stripped before the lookup.
                    // For example, "../img/a.png" becomes "img/a.png" and "../../a.png" becomes
                    // "../a.png"; a null or empty href opens "".
                    InputStream openStream = container.openStream(TextUtils.isEmpty(href) ? "" : href.replaceAll("^\\.*/", ""));
                    if (openStream == null) {
                        // Retry relative to the folder that holds the root file
                        Container retryContainer = epubImageFetcher.container;
                        StringBuilder sb = new StringBuilder();
                        String prefix = "";
                        try {
                            // The prefix is the rootfile path up to and including its first slash,
                            // so "OEBPS/content.opf" gives "OEBPS/". A missing or non-String
                            // rootfile, or one with no slash, leaves the prefix empty.
                            String rootfile = (String) epubImageFetcher.publication.internalData.get("rootfile");
                            int indexOf = rootfile.indexOf("/");
                            if (indexOf != -1) {
                                prefix = rootfile.substring(0, indexOf) + "/";
                            }
                        } catch (Exception ignored) {
                        }
                        sb.append(prefix);
                        String fallbackHref = request.url;
                        sb.append(TextUtils.isEmpty(fallbackHref) ? "" : fallbackHref.replaceAll("^\\.*/", ""));
                        openStream = retryContainer.openStream(sb.toString());
                    }
                    if (openStream != null) {
                        String tempName = fileName + "_download";
                        File tempFile = new File(epubImageFetcher.cacheDir, tempName);
                        Source source = null;
                        BufferedSink sink = null;
                        try {
                            // available() is only the count readable without blocking. It can be 0
                            // or smaller than the real size, so downloaded may exceed total.
                            int available = openStream.available();
                            source = Okio.source(openStream);
                            sink = Okio.buffer(Okio.sink(tempFile));
                            Buffer buffer = sink.getBuffer();
                            downloadInfo.total = available;
                            long downloaded = 0;
                            while (true) {
                                long count = source.read(buffer, 8192L);
                                if (count == -1) {
                                    break;
                                }
                                sink.emitCompleteSegments();
                                downloaded += count;
                                downloadInfo.downloaded = downloaded;
                                epubImageFetcher.onProgress(baseUri, downloadInfo);
                            }
                            sink.flush();
                            tempFile.renameTo(cacheFile);
                            epubImageFetcher.trimCache();
                            // Unlike the HTTP path, success and failure are reported while baseUri
                            // is still in pendingRequests.
                            epubImageFetcher.onFileDownloaded(cacheFile, baseUri);
                        } catch (IOException e) {
                            Timber.e(e);
                            tempFile.delete();
                            epubImageFetcher.onFailed(baseUri);
                        } finally {
                            Util.closeQuietly(sink);
                            Util.closeQuietly(source);
                        }
                    } else {
                        epubImageFetcher.onFailed(baseUri);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                    epubImageFetcher.onFailed(baseUri);
                }
                // Runs after every outcome of the fetch block, so it is the single removal for all
                // paths that reached the container.
                epubImageFetcher.pendingRequests.remove(baseUri);
                break;
        }
    }
}
