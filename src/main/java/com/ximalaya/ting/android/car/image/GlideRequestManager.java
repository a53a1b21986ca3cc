package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.a.a.m;

import com.bumptech.glide.manager.l;

import java.io.File;

/**
 * Request manager that hands out GlideRequestBuilder instances and keeps its stored options as
 * GlideRequestOptions.
 */
public class GlideRequestManager extends m {
    public GlideRequestManager(c.a.a.e_2 glide, com.bumptech.glide.manager.h_2 lifecycle, l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public GlideRequestBuilder<Drawable> asDrawable(){
        // This cast, and the ones in asGif, b() and e(), succeed only when the parent creates its
        // builders through a(Class) below.
        return (GlideRequestBuilder<Drawable>)super.c();
    }

    /**
     * Requests {@link com.bumptech.glide.load.q.g.c_2} as the resource transcode class.
     */
    public GlideRequestBuilder<com.bumptech.glide.load.q.g.c_2> asGif(){
        return (GlideRequestBuilder<com.bumptech.glide.load.q.g.c_2>)super.d();
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // This is the single place that constructs GlideRequestBuilder for every resource class.
        return new GlideRequestBuilder<>(b, this, resourceClass, c_4);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>)super.b();
    }

    @Override
    public GlideRequestBuilder<File> e() {
        return (GlideRequestBuilder<File>)super.e();
    }

    @Override
    protected void a(c.a.a.s.g_2 requestOptions) {
        // Plain options are wrapped in a new GlideRequestOptions before being passed on. The
        // parent therefore only ever receives this subclass.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        }else{
            super.a(new GlideRequestOptions().a(requestOptions));
        }
    }
}
