/*
 * Shows one image page in the vertical, scrolling reader, where each page keeps its own height
 * instead of filling the screen. loadImage resets the holder to loading and recycles the
 * WebtoonImageVIew. It then gets the ImageFetcher from the ReadView's Engine, enqueues the page
 * URL, and keeps the returned id in imageContainer's tag. On success, animated files go to an
 * AppCompatImageView and still ones to the webtoon view; each is created once and then reused.
 * setWrapHeight runs at the start and again after decoding succeeds or fails, so the container
 * follows whatever it shows.
 */
package com.mibevan.truyencv.reader.core.views.chap.vertical;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mibevan.truyencv.reader.comic.customviews.WebtoonImageVIew;
import com.mibevan.truyencv.reader.core.customviews.ReaderProgressBar;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.pagination.models.ImagePage;
import com.mibevan.truyencv.reader.core.utils.GLUtils;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_INDEX = 0;


    /**
     * The adapter's createImageViewHolder fills the container, progress, label, loading, retry and
     * error views; webtoonView and imageView stay null until loadImage first needs them.
     */
    public FrameLayout imageContainer;
    public WebtoonImageVIew webtoonView;
    public ReaderProgressBar progressBar;
    public TextView label;
    public FrameLayout loadingView;
    public TextButton retryButton;
    public LinearLayout errorView;
    public AppCompatImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);

    }

    public void loadImage(ImagePage p) {
        // The container shrinks back to wrapping its content, so the height left by the previous
        // page does not carry over while loading.
        setWrapHeight();
        loadingView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);



        // The view is recycled before the fetcher lookup, so even a load that ends in the
        // no-fetcher error leaves no old tiles or listener behind.
        if (webtoonView != null) {
            webtoonView.recycle();
            webtoonView.setOnImageEventListener(null);
        }

        progressBar.setProgress(0);

        ImageFetcher fetcher = null;
        Context context = itemView.getContext();
        // Only a ReadView context with a non-null Engine yields a fetcher; otherwise the holder
        // goes straight to the error state.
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

        // This cancels the request from the previous bind, so an old download cannot land in a
        // holder now showing another page.
        if (imageContainer.getTag() != null) {
            fetcher.cancel((String) imageContainer.getTag());
        }

        HashMap<String, String> headers = new HashMap<>();
        // Image pages carry no referer, so the header is never added
        if (!TextUtils.isEmpty(null)) {
            headers.put("Referer", null);
        }

        ImageFetcher.Request request = new ImageFetcher.Request(p.imageUrl, null, headers, new ImageFetcher.RequestListener() {
            @Override
            public void onProgress(long current, long total) {
                // Percent done in long math, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25, with
                // fractions truncated; a total of 0 or less keeps the bar at 0.
                progressBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            }

            @Override
            public void onSuccess(File file, boolean isAnimated) {
                imageContainer.setVisibility(View.VISIBLE);
                if (isAnimated) {
                    if (imageView == null) {
                        // WRAP_CONTENT height with adjusted bounds lets an animated page take the
                        // height that its own aspect ratio gives at full width.
                        imageView = new AppCompatImageView(itemView.getContext(), null);
                        imageView.setAdjustViewBounds(true);
                        imageContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    if (webtoonView != null) {
                        webtoonView.setVisibility(View.GONE);
                    }
                    // For animated files the loading view is hidden right away, without waiting
                    // for a decode callback.
                    loadingView.setVisibility(View.GONE);
                    ImageUtils.loadImage(itemView.getContext(), file, imageView);
                    return;
                }
                // Created on the first still image with a 3x zoom cap, tiles limited to the
                // GLUtils size and panning kept inside, then reused for later pages.
                if (webtoonView == null) {
                    webtoonView = new WebtoonImageVIew(itemView.getContext());
                    webtoonView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
                    webtoonView.setMaxTileSize(GLUtils.getMaxTileSize());
                    webtoonView.setMaxScale(3f);
                    webtoonView.setMinimumDpi(90);
                    webtoonView.setMinimumTileDpi(180);
                    imageContainer.addView(webtoonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                webtoonView.setVisibility(View.VISIBLE);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
                // The listener is replaced on each success so its callbacks belong to this file.
                // onImageLoaded hides loading and error, then re-applies wrap height once the full
                // image size is known.
                webtoonView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    @Override
                    public void onImageLoaded() {
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        setWrapHeight();
                    }

                    @Override
                    public void onImageLoadError(Exception e) {
                        Timber.e(e);
                        showError();
                        setWrapHeight();
                    }
                });
                webtoonView.setImage(ImageSource.uri(Uri.fromFile(file)));
            }

            @Override
            public void onError(NullPointerException e) {
                Timber.e(e);
                showError();
            }
        });
        // Other code reads this id back from the tag: the next loadImage and the adapter's
        // onViewRecycled both cancel it.
        imageContainer.setTag(fetcher.enqueue(request));

    }

    /**
     * Lets the image container take the height of its content.
     */
    public void setWrapHeight() {
        // Fresh params on each call: full width, with the height following the visible child.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageContainer.setLayoutParams(params);
    }

    /**
     * Hides loading and the container and shows only the error view; this is used for a missing
     * fetcher, a failed fetch and a decode error.
     */
    public void showError() {
        loadingView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

}
