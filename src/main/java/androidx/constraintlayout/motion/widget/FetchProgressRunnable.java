package androidx.constraintlayout.motion.widget;

import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

/**
 * App code kept in a library-named package: one Runnable for several owners. kind picks what run
 * does; owner and argument are cast to the types that kind expects.
 */
public final class FetchProgressRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object argument;

    public FetchProgressRunnable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                // An image fetch's progress, posted to the main looper by ImageFetcher.onProgress.
                // The counts are read when this runs, so a later post may already show more bytes.
                ImageFetcher.Request request = (ImageFetcher.Request) owner;
                ImageFetcher.DownloadInfo info = (ImageFetcher.DownloadInfo) argument;
                if (request.listener != null) {
                    request.listener.onProgress(info.downloaded, info.total);
                }
                return;
            }
            default:
                return;
        }
    }
}
