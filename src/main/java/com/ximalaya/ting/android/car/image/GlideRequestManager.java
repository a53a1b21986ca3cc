/*
 * Extends Glide's RequestManager so the builders it hands out are GlideRequestBuilders and the
 * options it stores are GlideRequestOptions. The parent's as* shortcuts reach the overridden
 * as(Class) factory, which is why their results can be cast. setRequestOptions wraps foreign
 * options so the builders' shortcut methods find the expected type.
 */
package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public GlideRequestBuilder<Drawable> asDrawable(){
        // This cast, and the ones in asGif, asBitmap() and asFile(), succeed only when the parent
        // creates its builders through as(Class) below.
        return (GlideRequestBuilder<Drawable>)super.asDrawable();
    }

    /**
     * Requests {@link com.bumptech.glide.load.resource.gif.GifDrawable} as the resource transcode class.
     */
    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif(){
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>)super.asGif();
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes the manager's glide and context fields and this manager, tying the new builder to
        // this manager.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>)super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<File> asFile() {
        return (GlideRequestBuilder<File>)super.asFile();
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Example: a plain RequestOptions with centerCrop set is copied into a new
        // GlideRequestOptions through apply, and that copy is what the parent stores.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        }else{
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
