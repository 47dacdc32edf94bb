/*
 * Wraps Glide's RequestBuilder so that every option, load, listener and thumbnail call returns
 * GlideRequest, keeping a fluent chain on this type together with the extra withDefaultPlaceholder
 * helper. Each override calls the superclass method and casts its result back; downsample alone
 * goes through set(). A builder is created by GlideRequests.as(), configured with these calls and
 * then finished with a Glide target call such as into(). Option calls change and return the same
 * builder, so clone() it before reusing one setup for different loads.
 */
package com.mibevan.truyencv.reader.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.mibevan.truyencv.reader.R;

/**
 * A {@link RequestBuilder} whose option methods return GlideRequest.
 *
 * @param <TranscodeType> The type of resource that will be delivered to the consumer,
 *                        typically Drawable, Bitmap, or File.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * The transcode class fixes what the finished request delivers, for example Drawable.class for
     * a GlideRequest<Drawable>; the context supplies resources such as placeholder drawables.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Replaces any placeholder set earlier, since a builder keeps only one placeholder.
     */
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> withDefaultPlaceholder() {
        // Same as placeholder(R.drawable.ic_default_blur). It has a fixed resource and a
        // GlideRequest return type.
        return (GlideRequest<TranscodeType>) super.placeholder(R.drawable.ic_default_blur);
    }

    /**
     * Accepts only RequestOptions, a narrower type than apply(), which takes any
     * BaseRequestOptions.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public final GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        // applyOptions() and apply() share one code path.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * Values set in options replace those already on this builder; options left unset there keep
     * their current values.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * Copies the builder together with its options, so the copy can be changed or loaded again
     * without touching this one.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    /**
     * Unlike the optional variants, this makes the transformation required, so a resource type it
     * cannot transform fails the load.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    /**
     * A required transformation, like centerCrop; see optionalCircleCrop for the variant that is
     * skipped instead.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Does not call super.downsample(). It stores the strategy under DownsampleStrategy.OPTION
        // through this class's set(), matching GlideOptions.downsample.
        return set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    /**
     * A required transformation; optionalFitCenter is the variant that is skipped for types it
     * cannot handle.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> lock() {
        // Callers get the same builder back.
        return (GlideRequest<TranscodeType>) super.lock();
    }

    /**
     * Optional: skipped for resource types it cannot transform instead of failing the load.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * Setting an Option that is already present replaces its earlier value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * The key becomes part of the cache key, so a different key misses earlier cached results and
     * loads the source again.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * Turns off the animation Glide would run when the result replaces the placeholder.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    /**
     * Resource drawables for this request are resolved with this theme instead of the context's
     * own theme.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> theme(@NonNull Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // The superclass applies it as a required transformation, matching GlideOptions.transform.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    /**
     * Sizes are in pixels and are used for decoding instead of the target view's measured size.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Adds to any listeners already set instead of replacing them; a null listener is ignored.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Loads an Android resource id, resolved through the context given to the constructor.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> load(@Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    /**
     * The Drawable itself is the source, so Glide does not write it to the disk cache.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Object and String models (see load(String)) take the same path.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * A null url is allowed and makes the request fail to the fallback or error drawable instead
     * of throwing.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> load(@Nullable String url) {
        // A String url is handled exactly as any other model object.
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * The thumbnail request runs alongside this one and is shown only until the full resource
     * arrives; passing null removes a thumbnail set earlier.
     */
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

}
