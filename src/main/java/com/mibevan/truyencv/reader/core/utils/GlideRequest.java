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
     * Arguments are handed unchanged to RequestBuilder.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> withDefaultPlaceholder() {
        // Same as w(R.drawable.ic_default_blur). It has a fixed resource and a GlideRequest return
        // type.
        return (GlideRequest<TranscodeType>) super.w(R.drawable.ic_default_blur);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public final GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        // Routes to L_2(), not super.b(). applyOptions(), b() and L_2() therefore share one code
        // path.
        return (GlideRequest<TranscodeType>) super.L_2(options);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> b(@NonNull BaseRequestOptions options) {
        // Goes through L_2() rather than super.b(). Changing one of the three option entry points
        // without the others makes them diverge.
        return (GlideRequest<TranscodeType>) super.L_2(options);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> clone() {
        // Routes to N_2(), as g_3() does. clone(), g_3() and N_2() all produce the same copy.
        return (GlideRequest<TranscodeType>) super.N_2();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> d() {
        return (GlideRequest<TranscodeType>) super.d();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> f() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> g_3() {
        return (GlideRequest<TranscodeType>) super.N_2();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> h(@NonNull Class resourceClass) {
        return (GlideRequest<TranscodeType>) super.h(resourceClass);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> i(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.i(diskCacheStrategy);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> j(@NonNull DownsampleStrategy downsampleStrategy) {
        // Does not call super.j(). It stores the strategy under DownsampleStrategy.f through this
        // class's A(), matching GlideOptions.j.
        return (GlideRequest<TranscodeType>) A(DownsampleStrategy.f, downsampleStrategy);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> k() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> n() {
        // Sets Q and returns this without calling super or copying the request. Callers get the
        // same builder back.
        Q = true;
        return this;
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> o() {
        return (GlideRequest<TranscodeType>) super.o();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> p() {
        return (GlideRequest<TranscodeType>) super.p();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> A(@NonNull Option option, @NonNull Object value) {
        return (GlideRequest<TranscodeType>) super.A(option, value);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> B(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.B(key);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> C() {
        return (GlideRequest<TranscodeType>) super.C();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> D(@NonNull Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.D(theme);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> E(@NonNull Transformation transformation) {
        // Does not call super.E(). It passes the transformation to F() with true as the second
        // argument, matching GlideOptions.E.
        return (GlideRequest<TranscodeType>) F(transformation, true);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> I(
            @NonNull Transformation<Bitmap>... transformations) {
        // The cast to the raw Transformation[] drops the Bitmap type argument so the superclass
        // varargs method accepts the array.
        return (GlideRequest<TranscodeType>) super.I((Transformation[]) transformations);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> J() {
        return (GlideRequest<TranscodeType>) super.J();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> t() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> v(int width, int height) {
        return (GlideRequest<TranscodeType>) super.v(width, height);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> w(int resourceId) {
        return (GlideRequest<TranscodeType>) super.w(resourceId);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> x() {
        return (GlideRequest<TranscodeType>) super.x();
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> K(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.K(requestListener);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> S(@Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.S(resourceId);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> R(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.R(drawable);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> T(@Nullable Object model) {
        // Routes to V(), not super.T(). Object and String models (see U) take the same path.
        return (GlideRequest<TranscodeType>) super.V(model);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> U(@Nullable String url) {
        // Routes to V(), like T(). A String url is handled exactly as any other model object.
        return (GlideRequest<TranscodeType>) super.V(url);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> W(
            @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request must have the same TranscodeType as this request.
        return (GlideRequest<TranscodeType>) super.W(thumbnailRequest);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> L_2(@NonNull BaseRequestOptions options) {
        return (GlideRequest<TranscodeType>) super.L_2(options);
    }

    @NonNull
    @Override
    public final GlideRequest<TranscodeType> N_2() {
        return (GlideRequest<TranscodeType>) super.N_2();
    }
}
