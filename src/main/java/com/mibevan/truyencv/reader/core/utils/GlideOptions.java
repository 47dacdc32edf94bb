package com.mibevan.truyencv.reader.core.utils;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions subclass whose overrides return this type. Each cast assumes the superclass call
 * returns a GlideOptions; any other type throws ClassCastException.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Same result as b(), but typed as GlideOptions so no caller cast is needed. GlideRequests.u
     * uses it to copy plain RequestOptions into a new GlideOptions.
     */
    public final GlideOptions applyOptions(@NonNull BaseRequestOptions options) {
        return (GlideOptions) super.b(options);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final BaseRequestOptions b(@NonNull BaseRequestOptions options) {
        return (GlideOptions) super.b(options);
    }

    @NonNull
    @Override
    public final BaseRequestOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    public final Object clone() {
        // Delegates to g_3(), so clone() and g_3() always give the same kind of result.
        return (GlideOptions) super.g_3();
    }

    @NonNull
    @Override
    public final BaseRequestOptions g_3() {
        return (GlideOptions) super.g_3();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final BaseRequestOptions h(@NonNull Class resourceClass) {
        return (GlideOptions) super.h(resourceClass);
    }

    @NonNull
    @Override
    public final BaseRequestOptions i(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.i(diskCacheStrategy);
    }

    @NonNull
    @Override
    public final BaseRequestOptions j(@NonNull DownsampleStrategy downsampleStrategy) {
        // Does not call super.j(). It stores the strategy as the option keyed by
        // DownsampleStrategy.f, routed through this class's A().
        return (GlideOptions) A(DownsampleStrategy.f, downsampleStrategy);
    }

    @NonNull
    @Override
    public final BaseRequestOptions k() {
        return (GlideOptions) super.k();
    }

    @NonNull
    @Override
    public final BaseRequestOptions n() {
        // Sets Q directly and returns this instance with no superclass call. Any other work the
        // superclass version does is skipped here.
        Q = true;
        return this;
    }

    @NonNull
    @Override
    public final BaseRequestOptions o() {
        return (GlideOptions) super.o();
    }

    @NonNull
    @Override
    public final BaseRequestOptions p() {
        return (GlideOptions) super.p();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final BaseRequestOptions A(@NonNull Option option, @NonNull Object value) {
        return (GlideOptions) super.A(option, value);
    }

    @NonNull
    @Override
    public final BaseRequestOptions B(@NonNull Key key) {
        return (GlideOptions) super.B(key);
    }

    @NonNull
    @Override
    public final BaseRequestOptions C() {
        return (GlideOptions) super.C();
    }

    @NonNull
    @Override
    public final BaseRequestOptions D(@NonNull Resources.Theme theme) {
        return (GlideOptions) super.D(theme);
    }

    @NonNull
    @Override
    public final BaseRequestOptions E(@NonNull Transformation transformation) {
        // Does not call super.E(). It passes the transformation to F() with true as the second
        // argument.
        return (GlideOptions) F(transformation, true);
    }

    @NonNull
    @Override
    public final BaseRequestOptions J() {
        return (GlideOptions) super.J();
    }

    @NonNull
    @Override
    public final BaseRequestOptions t() {
        return (GlideOptions) super.t();
    }

    @NonNull
    @Override
    public final BaseRequestOptions v(int width, int height) {
        return (GlideOptions) super.v(width, height);
    }

    @NonNull
    @Override
    public final BaseRequestOptions w(int resourceId) {
        return (GlideOptions) super.w(resourceId);
    }

    @NonNull
    @Override
    public final BaseRequestOptions x() {
        return (GlideOptions) super.x();
    }
}
