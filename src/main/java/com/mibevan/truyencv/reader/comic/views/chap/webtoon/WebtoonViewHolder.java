/*
 * Binds one ImagePage into a webtoon list row whose height follows the image instead of filling
 * the screen. bindPage resets the container to wrap content and checks for a fetcher. It then
 * shows loading, detaches the previous image view and resets progress. Next it cancels the earlier
 * request and enqueues a new one whose listener sends GIFs to a lazily added AppCompatImageView
 * and other files to a lazily added WebtoonImageVIew. The request tag kept on the image container
 * lets this method and the adapter's onViewRecycled cancel it.
 */
package com.mibevan.truyencv.reader.comic.views.chap.webtoon;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.customviews.WebtoonImageVIew;
import com.mibevan.truyencv.reader.comic.helpers.HttpImageFetcher;
import com.mibevan.truyencv.reader.comic.views.chap.models.ImagePage;
import com.mibevan.truyencv.reader.core.customviews.ReaderProgressBar;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.utils.GLUtils;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

public class WebtoonViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_INDEX = 0;
    public FrameLayout imageContainer;
    public FrameLayout loadingContainer;
    public LinearLayout errorContainer;
    public WebtoonImageVIew imageView;
    public AppCompatImageView fallbackImageView;
    public ReaderProgressBar progressBar;
    public TextView pageNumber;
    public TextButton retryButton;

    public WebtoonViewHolder(@NonNull View v) {
        super(v);
    }

    public final void bindPage(ImagePage page) {
        // Runs before the fetcher check, so the container is reset to wrap content even when the
        // bind ends in the error path.
        wrapImageHeight();
        Context context = itemView.getContext();
        ImageFetcher imageFetcher = context instanceof ComicView && ((ComicView) context).getEngine() != null
                ? HttpImageFetcher.getInstance()
                : null;
        if (imageFetcher == null) {
            showError();
            return;
        }
        // Visibility is reset only after a fetcher is known to exist; without one, showError sets
        // it directly.
        loadingContainer.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        // Calls recycle() and clears the listener so callbacks for the previously bound page stop
        // reaching this holder.
        if (imageView != null) {
            imageView.recycle();
            imageView.setOnImageEventListener(null);
        }
        // Cleared so a reused row does not show the previous page's percentage before the first
        // progress callback.
        progressBar.setProgress(0);
        if (imageContainer.getTag() != null) {
            imageFetcher.cancel((String) imageContainer.getTag());
        }
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(page.referer)) {
            headers.put("Referer", page.referer);
        }
        ImageFetcher.RequestListener listener = new ImageFetcher.RequestListener() {
            @Override
            public void onSuccess(File file, boolean isGif) {
                imageContainer.setVisibility(View.VISIBLE);
                if (isGif) {
                    // Created once per holder; width matches the parent and height wraps, so
                    // adjustViewBounds derives the height from the GIF's aspect ratio.
                    if (fallbackImageView == null) {
                        fallbackImageView = new AppCompatImageView(itemView.getContext(), null);
                        fallbackImageView.setAdjustViewBounds(true);
                        imageContainer.addView(fallbackImageView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    fallbackImageView.setVisibility(View.VISIBLE);
                    loadingContainer.setVisibility(View.GONE);
                    ImageUtils.loadImage(itemView.getContext(), file, fallbackImageView);
                } else {
                    // Created once per holder with a custom minimum scale type, a tile size capped
                    // at the GL maximum texture size, a minimum DPI of 90 and a tile DPI of 180;
                    // unlike the paged holder, no listener is attached here.
                    if (imageView == null) {
                        imageView = new WebtoonImageVIew(itemView.getContext());
                        imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
                        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                        imageView.setMaxTileSize(GLUtils.getMaxTextureSize());
                        imageView.setMinimumDpi(90);
                        imageView.setMinimumTileDpi(180);
                        imageContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    if (fallbackImageView != null) {
                        fallbackImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    // Set on each load so the callbacks belong to this bind. onImageLoaded() hides
                    // loading and error; onImageLoadError() logs and shows the error. Both reset the
                    // container to wrap content.
                    imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                        @Override
                        public void onImageLoaded() {
                            loadingContainer.setVisibility(View.GONE);
                            errorContainer.setVisibility(View.GONE);
                            wrapImageHeight();
                        }

                        @Override
                        public void onImageLoadError(Exception e) {
                            Timber.e(e);
                            showError();
                            wrapImageHeight();
                        }
                    });
                    imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                }
            }

            @Override
            public void onError(NullPointerException e) {
                Timber.e(e);
                showError();
            }

            @Override
            public void onProgress(long read, long total) {
                // Uses long arithmetic: read 1500 of total 4000 gives 150000 / 4000 = 37,
                // truncated. A total of zero or less yields 0.
                progressBar.setProgress(total > 0 ? (int) ((read * 100) / total) : 0);
            }
        };

        String tag = imageFetcher.enqueue(new ImageFetcher.Request(page.imageUrl, page.cacheKey, headers, listener));
        pageNumber.setText(String.valueOf(page.pageNumber));
        // Kept so the next bind, or the adapter's onViewRecycled(), can cancel this request.
        imageContainer.setTag(tag);
    }

    /**
     * Builds fresh layout params each time, replacing any earlier ones on the container, including
     * a fixed size set elsewhere.
     */
    public final void wrapImageHeight() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageContainer.setLayoutParams(params);
    }

    /**
     * Shared error path for a missing fetcher, a failed download and a failed decode; it leaves
     * only the error container with the retry button visible.
     */
    public final void showError() {
        loadingContainer.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
    }

}
