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
    public final <ResourceType> GlideRequest<ResourceType> a(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds a fresh builder on every call. By the constructor's signature, field x is passed
        // as the Glide argument and field y as the Context.
        return new GlideRequest<>(x, this, resourceClass, y);
    }

    /**
     * Only GlideOptions instances ever reach super.u(), whatever RequestOptions type the caller
     * passes.
     */
    @Override
    public final void u(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            super.u(options);
            return;
        }

        // Other RequestOptions types are copied into a new GlideOptions first.
        super.u(new GlideOptions().applyOptions(options));
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Bitmap> e() {
        // The cast holds only if super.e() returns a GlideRequest; otherwise it throws
        // ClassCastException.
        return (GlideRequest<Bitmap>) super.e();
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> i() {
        // Built through this class's a(), so the builder is always a GlideRequest<Drawable>.
        return (GlideRequest<Drawable>) a(Drawable.class);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> p(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.p(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> q(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.q(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public final GlideRequest<Drawable> r(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.r(model);
    }
}
