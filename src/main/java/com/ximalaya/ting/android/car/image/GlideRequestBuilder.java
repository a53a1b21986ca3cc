package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;

import c.a.a.l;
import c.a.a.m;
import c.a.a.n;

import com.bumptech.glide.load.o.i;

import java.io.File;

/**
 * Every option method keeps the inherited field g holding a GlideRequestOptions, so later calls
 * can take the direct branch.
 */
public class GlideRequestBuilder<TranscodeType> extends l<TranscodeType> implements Cloneable {
    /**
     * Package-private constructor. Builders are created by GlideRequestManager.a(Class).
     */
    GlideRequestBuilder(c.a.a.e_2 glide, m requestManager, Class<TranscodeType> transcodeClass, Context context){
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If a() is not a GlideRequestOptions, a fresh GlideRequestOptions is first filled from g and
     * then changed. Either way g ends up as a GlideRequestOptions. Every option method below
     * follows this same two-branch pattern.
     */
    public GlideRequestBuilder<TranscodeType> override(int width, int height){
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).a(width, height);
        }else{
            g = new GlideRequestOptions().a(g).a(width, height);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).b();
        }else{
            g = new GlideRequestOptions().a(g).b();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> copyOptions() {
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).copyOptions();
        }else{
            g = new GlideRequestOptions().a(g).copyOptions();
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(i diskCacheStrategy){
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).a(diskCacheStrategy);
        }else{
            g = new GlideRequestOptions().a(g).a(diskCacheStrategy);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int placeholderResourceId) {
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).a(placeholderResourceId);
        }else{
            g = new GlideRequestOptions().a(g).a(placeholderResourceId);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag){
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).a(flag);
        }else{
            g = new GlideRequestOptions().a(g).a(flag);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> decodeFormat(com.bumptech.glide.load.b_2 decodeFormat){
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).a(decodeFormat);
        }else{
            g = new GlideRequestOptions().a(g).a(decodeFormat);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.m<Bitmap> transformation){
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).a(transformation);
        }else{
            g = new GlideRequestOptions().a(g).a(transformation);
        }
        return this;
    }

    /**
     * Takes the same two-branch path as transform, but with several bitmap transformations applied
     * together.
     */
    public GlideRequestBuilder<TranscodeType> transformMulti(com.bumptech.glide.load.m<Bitmap>... transformation){
        if (a() instanceof GlideRequestOptions){
            g = ((GlideRequestOptions)a()).transformMulti(transformation);
        }else{
            g = new GlideRequestOptions().a(g).transformMulti(transformation);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(c.a.a.s.g_2 requestOptions) {
        // Returns this rather than the parent's result, so chaining keeps the GlideRequestBuilder
        // type.
        super.a(requestOptions);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transition(n<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> listener(c.a.a.s.f_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(l<TranscodeType> thumbnailRequest) {
        super.a(thumbnailRequest);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadBitmap(Bitmap bitmap){
        // Unlike loadFile, this casts the parent's result. It therefore relies on super.a
        // returning a GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>)super.a(bitmap);
    }

    /**
     * 加载对应路径下的图片
     * @param string 图片路径
     * @return GlideRequestBuilder<TranscodeType>
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a(String string) {
        // The path string is passed through as the load model, and this builder is returned for
        // chaining.
        super.a(string);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        super.a(file);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        // Casts the parent's result, so it relies on super.a returning a GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>)super.a(resourceId);
    }
}
