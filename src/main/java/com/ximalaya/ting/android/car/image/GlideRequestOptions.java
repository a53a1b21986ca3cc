/*
 * Subclasses Glide's RequestOptions to narrow return types: each override calls the matching
 * parent method and casts the result to GlideRequestOptions, so chained calls keep this type. Each
 * cast succeeds only when the parent returns this object or a clone-based copy of it, because such
 * a copy keeps the runtime class. The class and its methods are final, so no further subclass can
 * change these return types.
 */
package com.ximalaya.ting.android.car.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable{

    public final GlideRequestOptions copyOptions() {
        // The result is cast, so super.autoClone() must yield a GlideRequestOptions.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        // Like the other overrides, this one returns what super.dontAnimate() returns.
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public final GlideRequestOptions clone() {
        // Cloning keeps the runtime class, so the copy is still a GlideRequestOptions.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy DiskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(DiskCacheStrategy);
    }

    @Override
    public final GlideRequestOptions priority(Priority Priority) {
        return (GlideRequestOptions) super.priority(Priority);
    }

    @Override
    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideRequestOptions override(int i, int i1) {
        return (GlideRequestOptions) super.override(i, i1);
    }

    @Override
    public final GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public final <T> GlideRequestOptions set(com.bumptech.glide.load.Option<T> IoptionT, T t) {
        return (GlideRequestOptions) super.set(IoptionT, t);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> Class) {
        return (GlideRequestOptions) super.decode(Class);
    }

    @Override
    public final GlideRequestOptions format(com.bumptech.glide.load.DecodeFormat DecodeFormat) {
        return (GlideRequestOptions) super.format(DecodeFormat);
    }

    @Override
    public final GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy IdownsampleStrategy) {
        return (GlideRequestOptions) super.downsample(IdownsampleStrategy);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> Itransformation) {
        return (GlideRequestOptions) super.transform(Itransformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transformMulti(Transformation<Bitmap>... tmIt) {
        return (GlideRequestOptions) super.transforms(tmIt);
    }

    @Override
    public final GlideRequestOptions apply(com.bumptech.glide.request.RequestOptions BaseRequestOptions) {
        return (GlideRequestOptions) super.apply(BaseRequestOptions);
    }

    @Override
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

}
