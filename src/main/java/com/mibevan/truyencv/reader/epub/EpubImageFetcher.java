/*
 * Loads images for an EPUB book through the shared ImageFetcher machinery. It keys cached images
 * by book path plus image URL, reports an empty URL straight to the request's listener, and runs
 * every other request asynchronously.
 */
package com.mibevan.truyencv.reader.epub;

import android.text.TextUtils;

import androidx.room.rxjava3.ReaderAction;

import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;

import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.container.EpubContainer;
import org.readium.r2_streamer.model.publication.EpubPublication;

public class EpubImageFetcher extends ImageFetcher {
    public final EpubPublication publication;
    public final String baseUrl;
    public final Container container;

    public EpubImageFetcher(String baseUrl, EpubContainer container, EpubPublication publication) {
        this.baseUrl = baseUrl;
        this.container = container;
        this.publication = publication;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.image.ImageFetcher
    public final String getKey(ImageFetcher.Request request) {
        // The path and URL are joined with no separator, e.g. "/books/x.epub" and "img/a.png" give
        // "/books/x.epubimg/a.png".
        return baseUrl + request.url;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.image.ImageFetcher
    public final void startRequest(ImageFetcher.Request request) {
        if (TextUtils.isEmpty(request.url)) {
            if (request.listener != null) {
                // A request with an empty URL fails at once with a NullPointerException passed to
                // its listener. Without a listener it is dropped silently.
                request.listener.onError(new NullPointerException());
            }
        } else {
            runAsync(new ReaderAction(3, this, request));
        }
    }
}
