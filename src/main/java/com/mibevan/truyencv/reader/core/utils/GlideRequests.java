package com.mibevan.truyencv.reader.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestManager} that creates {@link GlideRequest} builders and keeps its
 * request options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
    /**
     * Arguments are handed unchanged to RequestManager.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds a fresh builder on every call.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Only GlideOptions instances ever reach super.setRequestOptions(), whatever RequestOptions
     * type the caller passes.
     */
    @Override
    protected final synchronized void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
            return;
        }

        // Other RequestOptions types are copied into a new GlideOptions first.
        super.setRequestOptions(new GlideOptions().applyOptions(options));
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Bitmap> asBitmap() {
        // The cast holds only if super.asBitmap() returns a GlideRequest; otherwise it throws
        // ClassCastException.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> asDrawable() {
        // Built through this class's as(), so the builder is always a GlideRequest<Drawable>.
        return (GlideRequest<Drawable>) as(Drawable.class);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }
}
