/*
 * Binds one ImagePage into a paged reader row by downloading its image through the shared HTTP
 * fetcher and switching between the loading, image and error containers. bindPage shows the
 * loading view, cancels the request recorded in the image container's tag, and detaches the
 * previous subsampling view. It then enqueues a new request whose listener sends GIFs to a lazily
 * added PhotoView and other files to a lazily added SubsamplingScaleImageView. The returned
 * request tag is kept on the image container for the next bind to cancel. bindPage dereferences
 * the public view fields without null checks, so they must be assigned before it is called.
 */
package com.mibevan.truyencv.reader.comic.views.chap.page;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.core.customviews.ReaderProgressBar;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.utils.GLUtils;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

public class PageViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_INDEX = 0;
    public FrameLayout imageContainer;
    public FrameLayout loadingContainer;
    public LinearLayout errorContainer;
    public SubsamplingScaleImageView scaleImageView;
    public PhotoView photoView;
    public ReaderProgressBar progressBar;
    public TextView pageNumber;
    public TextButton retryButton;

    public PageViewHolder(@NonNull View v) {
        super(v);
    }

    public final void bindPage(ImagePage page) {
        loadingContainer.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        Context context = itemView.getContext();
        // A fetcher is used only when the row's context is a ComicView whose engine is non-null;
        // otherwise the row goes straight to the error view and nothing is enqueued.
        ImageFetcher imageFetcher = context instanceof ComicView && ((ComicView) context).getEngine() != null
                ? HttpImageFetcher.getInstance()
                : null;
        if (imageFetcher == null) {
            showError();
            return;
        }
        // The tag holds the string returned by the previous enqueue on this holder; cancelling it
        // stops the earlier page's download from delivering into this reused row.
        if (imageContainer.getTag() != null) {
            imageFetcher.cancel((String) imageContainer.getTag());
        }

        // Calls recycle() and drops the listener before the new request, so callbacks set for the
        // previous page no longer fire.
        if (scaleImageView != null) {
            scaleImageView.recycle();
            scaleImageView.setOnImageEventListener(null);
        }
        // The Referer header is added only when the page carries a non-empty referer; otherwise
        // the request goes out with an empty header map.
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(page.referer)) {
            headers.put("Referer", page.referer);
        }
        ImageFetcher.RequestListener listener = new ImageFetcher.RequestListener() {
            @Override
            public void onSuccess(File file, boolean isGif) {
                imageContainer.setVisibility(View.VISIBLE);
                // GIFs use a PhotoView created once per holder and then reused. Loading is hidden
                // at once because ImageUtils.loadImage gives no ready callback here.
                if (isGif) {
                    if (photoView == null) {
                        photoView = new PhotoView(itemView.getContext());
                        photoView.setAdjustViewBounds(true);
                        imageContainer.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    if (scaleImageView != null) {
                        scaleImageView.setVisibility(View.GONE);
                    }
                    photoView.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.GONE);
                    ImageUtils.loadImage(itemView.getContext(), file, photoView);
                } else {
                    // Created once per holder, with panning kept inside the image, a tile size
                    // capped at the GL maximum texture size, a minimum DPI of 90 and a tile DPI of
                    // 180. The listener set here is replaced on every load below.
                    if (scaleImageView == null) {
                        scaleImageView = new SubsamplingScaleImageView(itemView.getContext());
                        scaleImageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
                        scaleImageView.setMaxTileSize(GLUtils.getMaxTextureSize());
                        scaleImageView.setMinimumDpi(90);
                        scaleImageView.setMinimumTileDpi(180);
                        scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                            @Override
                            public void onImageLoadError(Exception e) {
                                showError();
                            }
                        });
                        imageContainer.addView(scaleImageView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    }

                    // Set again on every load so this page's callbacks are attached. onReady() hides
                    // loading and error and lets the container fill its parent; onImageLoadError()
                    // shows the error view.
                    scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                        @Override
                        public void onReady() {
                            loadingContainer.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.GONE);
                            imageContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        @Override
                        public void onImageLoadError(Exception e) {
                            showError();
                        }
                    });

                    // For non-GIF pages the loading view stays visible until onReady() fires,
                    // rather than being hidden here.
                    if (photoView != null) {
                        photoView.setVisibility(View.GONE);
                    }
                    scaleImageView.setVisibility(View.VISIBLE);
                    scaleImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                }
            }

            @Override
            public void onError(NullPointerException e) {
                Timber.e(e);
                showError();
            }

            @Override
            public void onProgress(long read, long total) {
                // Computed in float: read 512 of total 2048 gives 25. A total of zero or less,
                // such as an unknown length, yields 0 and avoids dividing by zero.
                progressBar.setProgress(total > 0 ? (int) ((read * 100.f) / total) : 0);
            }
        };

        // The request is enqueued only after the listener exists, so no callback can arrive before
        // it is wired.
        String tag = imageFetcher.enqueue(new ImageFetcher.Request(page.imageUrl, page.cacheKey, headers, listener));
        pageNumber.setText(String.valueOf(page.pageNumber));
        // The stored tag is what the next bindPage call cancels.
        imageContainer.setTag(tag);
    }

    /**
     * Shared error path for a missing fetcher, a failed download and a failed decode; it hides
     * both loading and image so only the retry area shows.
     */
    public final void showError() {
        loadingContainer.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
    }
}
