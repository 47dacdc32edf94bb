/*
 * Narrows the return type of Glide's option builder methods to GlideOptions, so a chain such as
 * new GlideOptions().fitCenter().placeholder(id) keeps this type and needs no cast. Each override
 * calls the superclass method and casts the result back, except downsample, which stores its value
 * through set(). GlideRequests uses applyOptions to turn plain RequestOptions into this type
 * before storing them.
 */
package com.mibevan.truyencv.reader.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Same result as apply(), but typed as GlideOptions so no caller cast is needed.
     * GlideRequests.setRequestOptions uses it to copy plain RequestOptions into a new GlideOptions.
     */
    public final GlideOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * Options that are set in the argument replace the ones here; options it leaves unset keep
     * their current values.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * After this call, each later option call changes a copy instead of this instance, so a shared
     * options object is not altered by later callers.
     */
    @NonNull
    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    /**
     * Copies every option value, so changing the copy leaves this instance as it was.
     */
    @NonNull
    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public final GlideOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Does not call super.downsample(). It stores the strategy as the option keyed by
        // DownsampleStrategy.OPTION, routed through this class's set().
        return set(DownsampleStrategy.OPTION, downsampleStrategy);
    }

    @NonNull
    @Override
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    /**
     * Once locked, any further option call throws IllegalStateException unless autoClone() is also
     * set, so lock only a fully configured object.
     */
    @NonNull
    @Override
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * Optional transformations are skipped for resource types they cannot transform instead of
     * failing the load, unlike transform().
     */
    @NonNull
    @Override
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    /**
     * Setting an option that is already present replaces its earlier value.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * The key becomes part of the cache key, so a new key misses earlier cached results and loads
     * the source again.
     */
    @NonNull
    @Override
    public final GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @NonNull
    @Override
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @NonNull
    @Override
    public final GlideOptions theme(@NonNull Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @NonNull
    @Override
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // The superclass applies it as a required transformation.
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Removes transformations set earlier, including the ones that fitCenter and the crop methods
     * add.
     */
    @NonNull
    @Override
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @NonNull
    @Override
    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    /**
     * Sizes are in pixels and are used for decoding instead of the target view's measured size.
     */
    @NonNull
    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @NonNull
    @Override
    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }
}
