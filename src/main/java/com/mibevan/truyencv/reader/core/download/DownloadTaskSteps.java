/*
 * Holds the steps of a DownloadTask in one class whose kind picks the behaviour. As an error
 * Consumer, kind 0 logs the error and reports onError to the task's listener, while other kinds
 * ignore the error and call onBatchDone. As a CompletableOnSubscribe, kind 0 prepares the
 * download. It loads the book, fetches and stores its information and chapters when none are
 * known, then records the chapter count and completes, or fails when there are still no chapters.
 * Other kinds flush pending progress and store the downloaded count with status 2.
 */
package com.mibevan.truyencv.reader.core.download;

import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.database.entities.OnlineBookEntity;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import timber.log.Timber;

/**
 * Serves two roles picked by kind: an error Consumer and a CompletableOnSubscribe. Kind 0 has its
 * own branch, and every other value takes the default branch.
 */
public final class DownloadTaskSteps implements Consumer, CompletableOnSubscribe {
    /**
     * Set at construction and read in both roles, so one instance acts with the same kind as
     * consumer and as source.
     */
    public final int kind;
    public final DownloadTask subject;

    public DownloadTaskSteps(DownloadTask subject, int kind) {
        this.kind = kind;
        this.subject = subject;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        DownloadTask downloadTask = this.subject;
        switch (kind) {
            case 0:
                Throwable throwable = (Throwable) obj;
                Timber.e(throwable);
                // With no listener set, the error is only logged.
                DownloadTask.OnDownloadListener onDownloadListener = downloadTask.listener;
                if (onDownloadListener != null) {
                    onDownloadListener.onError();
                    return;
                }
                return;
            default:
                Throwable ignored = (Throwable) obj;
                // The throwable is neither logged nor passed on; only onBatchDone runs.
                downloadTask.onBatchDone();
                return;
        }
    }

    @Override // io.reactivex.rxjava3.core.CompletableOnSubscribe
    public final void subscribe(CompletableEmitter completableEmitter) {
        int kind = this.kind;
        DownloadTask downloadTask = this.subject;
        switch (kind) {
            case 0:
                DownloadEntity downloadEntity = downloadTask.entity;
                BookDataSource bookDataSource = downloadTask.bookSource;
                // The task's book field is replaced by a fresh read keyed by the download entity's
                // id, before its chapters are checked.
                downloadTask.book = bookDataSource.bookDao.getBook(downloadEntity.getId());
                // No chapters known yet: fetch and store the online book information first
                if (downloadTask.book.getChapterCount() == 0) {
                    try {
                        // The lookup uses the book's id-or-path value, while the stored online
                        // entity keeps the download entity's id.
                        BookInformation fetchBookInfo = downloadTask.client.getBookInformation(downloadTask.book.getBookIdOrPath());
                        OnlineBookEntity onlineBookEntity = new OnlineBookEntity();
                        onlineBookEntity.setId(downloadEntity.getId());
                        onlineBookEntity.setName(fetchBookInfo.title);
                        onlineBookEntity.setDescription(fetchBookInfo.description);
                        onlineBookEntity.setAuthor(fetchBookInfo.author);
                        onlineBookEntity.setCover(fetchBookInfo.coverUrl);
                        onlineBookEntity.setStoryID(fetchBookInfo.path);
                        onlineBookEntity.setLastUpdate(System.currentTimeMillis());
                        onlineBookEntity.setSource(downloadTask.book.getSource());
                        onlineBookEntity.setCates(downloadTask.book.getCates());
                        // Inserted before saveChapters runs; an exception from either one ends the
                        // step at the catch below.
                        downloadTask.onlineSource.bookDao.insertBook(onlineBookEntity);
                        downloadTask.saveChapters();
                    } catch (Exception e) {
                        if (!completableEmitter.isDisposed()) {
                            completableEmitter.onError(e);
                            return;
                        }
                        return;
                    }
                }
                // Chapters are read here on both paths, whether or not the fetch above ran.
                List all = downloadTask.onlineSource.chapterDao.getAll();
                downloadTask.chapters = all;
                // The count comes from the size of the returned list and replaces the book's
                // stored value.
                downloadTask.book.setChapterCount(all.size());
                // If there are still no chapters, the download entity is saved with status 4 and
                // the step fails with a NullPointerException.
                if (downloadTask.book.getChapterCount() != 0) {
                    // Location is set to 1 only when chapters exist, and the book row is updated
                    // with it and with the new count.
                    downloadTask.book.setLocation(1);
                    bookDataSource.bookDao.update(downloadTask.book);
                    // The entity gets the same chapter count as the book before it is saved.
                    downloadEntity.setChapterCount(downloadTask.book.getChapterCount());
                    bookDataSource.saveDownload(downloadEntity);
                    // Each signal is sent only while the subscriber is still attached.
                    if (completableEmitter.isDisposed()) {
                        return;
                    }
                    completableEmitter.onComplete();
                    return;
                }
                downloadEntity.setDownloadStatus(4);
                bookDataSource.saveDownload(downloadEntity);
                if (completableEmitter.isDisposed()) {
                    return;
                }
                completableEmitter.onError(new NullPointerException());
                return;
            default:
                // This step takes no input from the emitter and completes unless disposed; it
                // never calls onError.
                downloadTask.lastSaveTime = 0L;
                downloadTask.flushPending();
                DownloadEntity downloadEntity2 = downloadTask.entity;
                BookDataSource bookDataSource3 = downloadTask.bookSource;
                // The stored downloaded count leaves out failures: 120 downloaded with failCount 3
                // saves 117, with status 2.
                bookDataSource3.downloadDao.updateProgress(downloadEntity2.getId(), downloadEntity2.getDownloaded() - downloadTask.failCount, 2);
                if (completableEmitter.isDisposed()) {
                    return;
                }
                completableEmitter.onComplete();
                return;
        }
    }
}
