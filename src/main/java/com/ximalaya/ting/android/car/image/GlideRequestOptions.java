package com.ximalaya.ting.android.car.image;

import android.graphics.Bitmap;

import c.a.a.j;

import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.i;

/**
 * The overrides narrow the return type to GlideRequestOptions so that chained calls keep this
 * type. Each cast assumes the parent call returns an instance of this class, which holds when the
 * receiver itself is a GlideRequestOptions.
 */
public final class GlideRequestOptions extends c.a.a.s.g_2 implements Cloneable{

    public final GlideRequestOptions copyOptions() {
        // The result is cast, so super.c() must yield a GlideRequestOptions.
        return (GlideRequestOptions) super.c();
    }

    @Override
    public final GlideRequestOptions G() {
        // Unlike the other overrides, this one returns this regardless of what super.G() returns.
        super.G();
        return this;
    }

    @Override
    public final GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public final GlideRequestOptions I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public final GlideRequestOptions J() {
        return (GlideRequestOptions) super.J();
    }

    @Override
    public final GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final GlideRequestOptions a(float f) {
        return (GlideRequestOptions) super.a(f);
    }

    @Override
    public final GlideRequestOptions a(i DiskCacheStrategy) {
        return (GlideRequestOptions) super.a(DiskCacheStrategy);
    }

    @Override
    public final GlideRequestOptions a(j Priority) {
        return (GlideRequestOptions) super.a(Priority);
    }

    @Override
    public final GlideRequestOptions a(int i) {
        return (GlideRequestOptions) super.a(i);
    }

    @Override
    public final GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    public final GlideRequestOptions a(int i, int i1) {
        return (GlideRequestOptions) super.a(i, i1);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public final <T> GlideRequestOptions a(com.bumptech.glide.load.i<T> IoptionT, T t) {
        return (GlideRequestOptions) super.a(IoptionT, t);
    }

    @Override
    public final GlideRequestOptions a(Class<?> Class) {
        return (GlideRequestOptions) super.a(Class);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.b_2 DecodeFormat) {
        return (GlideRequestOptions) super.a(DecodeFormat);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.q.c.j IdownsampleStrategy) {
        return (GlideRequestOptions) super.a(IdownsampleStrategy);
    }

    @Override
    public final GlideRequestOptions a(m<Bitmap> Itransformation) {
        return (GlideRequestOptions) super.a(Itransformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transformMulti(m<Bitmap>... tmIt) {
        // This is a separate named method rather than an override. @SafeVarargs is permitted here
        // only because the method is final.
        return (GlideRequestOptions) super.a(tmIt);
    }

    @Override
    public final GlideRequestOptions a(c.a.a.s.g_2 BaseRequestOptions) {
        return (GlideRequestOptions) super.a(BaseRequestOptions);
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }

}
