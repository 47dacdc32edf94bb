/*
 * Shows one image page in the horizontal reader. loadImage resets the holder to its loading state,
 * reaches the ImageFetcher through the ReadView's Engine, and enqueues a download of the page URL.
 * When the file arrives, animated images go to a PhotoView and still ones to a
 * SubsamplingScaleImageView. Each of these is created on first need, added once to imageContainer,
 * and then reused while the other is hidden. The id returned by enqueue sits in imageContainer's
 * tag, and the next loadImage cancels it before starting again.
 */
package com.mibevan.truyencv.reader.core.views.chap.horizontal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mibevan.truyencv.reader.core.customviews.ReaderProgressBar;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.utils.GLUtils;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_INDEX = 0;

    /**
     * loadImage uses these views without null checks, so they must be assigned before it is
     * called; only subsamplingView and photoView may be null.
     */
    public FrameLayout imageContainer;
    /**
     * Stays null until the first still image succeeds, then is kept and reused for later pages.
     */
    public SubsamplingScaleImageView subsamplingView;
    /**
     * Stays null until the first animated image succeeds, then is kept and reused.
     */
    public PhotoView photoView;
    public ReaderProgressBar progressBar;
    public TextView label;
    public FrameLayout loadingView;
    public TextButton retryButton;
    public LinearLayout errorView;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }

    public void loadImage(ImagePage page) {
        // Each load starts in the loading state so a reused holder never shows the previous page
        // or its error while the new download runs.
        loadingView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        ImageFetcher fetcher = null;
        Context context = itemView.getContext();
        // The fetcher is reached only through a ReadView context whose Engine is non-null; any
        // other context ends in the error state with nothing enqueued.
        if (context instanceof ReadView) {
            Engine engine = ((ReadView) context).getEngine();
            if (engine != null) {
                fetcher = engine.getImageFetcher();
            }
        }

        if (fetcher == null) {
            showError();
            return;
        }

        // The tag holds the id from this holder's previous enqueue; cancelling it first stops an
        // older download from finishing into a holder that now shows another page.
        if (imageContainer.getTag() != null) {
            fetcher.cancel((String) imageContainer.getTag());
        }
        // Old tiles and the old listener are dropped so a late callback from the previous image
        // cannot hide the loading view or raise an error for the new page.
        if (subsamplingView != null) {
            subsamplingView.recycle();
            subsamplingView.setOnImageEventListener(null);
        }
        progressBar.setProgress(0);
        HashMap<String, String> headers = new HashMap<>();
        // Image pages carry no referer, so the header is never added
        if (!TextUtils.isEmpty(null)) {
            headers.put("Referer", null);
        }

        ImageFetcher.Request request = new ImageFetcher.Request(page.imageUrl, null, headers, new ImageFetcher.RequestListener() {
            @Override
            public void onProgress(long current, long total) {
                // Percent done, computed in float, e.g. 512 of 2048 bytes gives 25; a total of 0
                // or less, an unknown length, keeps the bar at 0.
                progressBar.setProgress(total > 0 ? (int) (current * 100f / total) : 0);
            }

            @Override
            public void onSuccess(File file, boolean isAnimated) {
                imageContainer.setVisibility(View.VISIBLE);
                // Animated files go to the PhotoView through ImageUtils, and the loading view is
                // hidden at once rather than after a ready callback.
                if (isAnimated) {
                    if (photoView == null) {
                        photoView = new PhotoView(itemView.getContext());
                        photoView.setAdjustViewBounds(true);
                        imageContainer.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    if (subsamplingView != null) {
                        subsamplingView.setVisibility(View.GONE);
                    }
                    photoView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    ImageUtils.loadImage(itemView.getContext(), file, photoView);
                    return;
                }
                // Created on the first still image, with zoom capped at 3x, tiles limited to the
                // GL size from GLUtils, and panning kept inside the image.
                if (subsamplingView == null) {
                    subsamplingView = new SubsamplingScaleImageView(itemView.getContext());
                    subsamplingView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
                    subsamplingView.setMaxTileSize(GLUtils.getMaxTileSize());
                    subsamplingView.setMaxScale(3f);
                    subsamplingView.setMinimumDpi(90);
                    subsamplingView.setMinimumTileDpi(180);
                    subsamplingView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onImageLoadError(Exception e) {
                            showError();
                        }
                    });
                    imageContainer.addView(subsamplingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // This listener is set on every success and replaces any earlier one, so the
                // loading view stays up until this image reports onReady; only then are loading
                // and error hidden and the container stretched to fill the page.
                subsamplingView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    @Override
                    public void onReady() {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        imageContainer.setLayoutParams(params);
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        showError();
                    }
                });
                // Only one of the two image views is visible at a time.
                if (photoView != null) {
                    photoView.setVisibility(View.GONE);
                }
                subsamplingView.setVisibility(View.VISIBLE);
                subsamplingView.setImage(ImageSource.uri(Uri.fromFile(file)));
            }

            @Override
            public void onError(NullPointerException e) {
                showError();
            }
        });
        // The stored id lets the next loadImage on this holder cancel this request.
        imageContainer.setTag(fetcher.enqueue(request));
    }

    /**
     * This is the shared failure path: it runs when no fetcher exists, when the fetch fails, and
     * when the decoder reports a load error.
     */
    public void showError() {
        loadingView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

}
