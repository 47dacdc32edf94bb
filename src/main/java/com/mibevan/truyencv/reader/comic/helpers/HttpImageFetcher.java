/*
 * Shared, lazily created image fetcher. A request with an empty URL fails at once; any other
 * request goes to the inherited runAsync, wrapped in a ReaderAction.
 */
package com.mibevan.truyencv.reader.comic.helpers;

import android.text.TextUtils;

import androidx.room.rxjava3.ReaderAction;

import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

public class HttpImageFetcher extends ImageFetcher {
    public static HttpImageFetcher instance;

    public static synchronized HttpImageFetcher getInstance() {
        if (instance == null) instance = new HttpImageFetcher();
        return instance;
    }

    @Override
    public final void startRequest(Request request) {
        // TextUtils.isEmpty is true for null as well as "", so both cases report a
        // NullPointerException to the listener, if there is one, and return without queuing any
        // work.
        if (TextUtils.isEmpty(request.url)) {
            if (request.listener != null) {
                request.listener.onError(new NullPointerException());
            }
            return;
        }
        runAsync(new ReaderAction(1, this, request));
    }
}
