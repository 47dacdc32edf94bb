/*
 * Holds an image request together with its resulting file and success flag, so that running it as
 * a Runnable hands both values to the request's listener through onSuccess.
 */
package app.io.files;

import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

import java.io.File;

public final class ImageRequestRunnable implements Runnable {

    public final ImageFetcher.Request request;
    public final File file;
    public final boolean success;

    public ImageRequestRunnable(ImageFetcher.Request request, File file, boolean success) {
        this.request = request;
        this.file = file;
        this.success = success;
    }

    @Override
    public final void run() {
        this.notifyListener();
    }

    private void notifyListener() {
        this.request.listener.onSuccess(this.file, this.success);
    }
}
