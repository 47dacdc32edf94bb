/*
 * RxJava Action that runs one step of a DownloadTask chosen by branch: starting the download,
 * saving progress, launching batch workers, recording a finished batch or finishing. Branch 3
 * updates progress under the task's monitor, the same lock its synchronized methods use.
 */
package com.mibevan.truyencv.reader.core.download;

import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;

import io.reactivex.rxjava3.functions.Action;

public final class DownloadTaskAction implements Action {
    public final int branch;
    public final DownloadTask task;

    public DownloadTaskAction(DownloadTask task, int branch) {
        this.branch = branch;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0:
                this.task.startDownload();
                break;
            case 1:
                DownloadTask task = this.task;
                DownloadEntity entity = task.entity;
                String id = entity.getId();

                task.bookSource.downloadDao.updateProgress(id, task.progress, 1);
                break;

            case 2:
                task = this.task;
                // no more workers than batches of 100 chapters
                int threads = (int) Math.ceil(task.chapters.size() / 100.0);
                if (task.threadCount > threads) {
                    task.threadCount = threads;
                }
                for (int i = 0; i < task.threadCount; i++) {
                    task.scheduleNextBatch();
                }
                break;

            case 3:
                task = this.task;
                synchronized (task) {
                    // Counts 100 per batch, capped at the chapter count so the total never exceeds it.
                    task.progress = Math.min(task.progress + 100, task.chapters.size());
                }
                // Called outside the block, so the one-second throttle in notifyProgress decides
                // whether this batch is reported.
                task.notifyProgress();
                task.onBatchDone();
                break;
            default:
                task = this.task;
                if (task.listener != null) {
                    task.listener.onFinished(task.failCount);
                }
                // The listener is cleared after onFinished, disposing cancels any step still
                // running, and the data source taken in the constructor is released.
                task.listener = null;
                task.disposables.dispose();
                task.onlineSource.release();
        }
    }
}
