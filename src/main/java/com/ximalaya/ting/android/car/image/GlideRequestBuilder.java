/*
 * Extends Glide's RequestBuilder so that every chained call returns this subclass, letting callers
 * mix option shortcuts with load calls in one fluent chain. Option shortcuts work on the inherited
 * requestOptions field. Each takes the builder's mutable options, applies one setting through
 * GlideRequestOptions, and stores the returned object back into requestOptions. Load, listener,
 * transition and thumbnail calls only delegate to the parent and return this.
 */
package com.ximalaya.ting.android.car.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Every option method keeps the inherited field requestOptions holding a GlideRequestOptions, so
 * later calls can take the direct branch.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private constructor. Builders are created by GlideRequestManager.as(Class).
     */
    GlideRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context){
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If getMutableOptions() is not a GlideRequestOptions, a fresh GlideRequestOptions is first
     * filled from requestOptions and then changed. Either way requestOptions ends up as a
     * GlideRequestOptions. Every option method below follows this same two-branch pattern.
     */
    public GlideRequestBuilder<TranscodeType> override(int width, int height){
        // Example: a builder whose requestOptions is a plain RequestOptions takes the else branch
        // on its first override(100, 100). That branch stores a new GlideRequestOptions, so a
        // following placeholder call finds that instance and takes the first branch.
        if (getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).override(width, height);
        }else{
            // apply copies the current settings into the fresh object before the new value is set,
            // so settings made earlier on this builder are kept.
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).fitCenter();
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> copyOptions() {
        if (getMutableOptions() instanceof GlideRequestOptions){
            // Maps to the options' copyOptions, which calls autoClone; the object it returns
            // becomes the builder's options.
            requestOptions = ((GlideRequestOptions)getMutableOptions()).copyOptions();
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).copyOptions();
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds only while the parent's clone keeps the runtime class, as an
        // Object.clone-based copy does.
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy){
        if (getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> placeholder(int placeholderResourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).placeholder(placeholderResourceId);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(placeholderResourceId);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag){
        if (getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).onlyRetrieveFromCache(flag);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> decodeFormat(com.bumptech.glide.load.DecodeFormat decodeFormat){
        if (getMutableOptions() instanceof GlideRequestOptions){
            // decodeFormat is the builder-side name for the options' format(DecodeFormat) setting.
            requestOptions = ((GlideRequestOptions)getMutableOptions()).format(decodeFormat);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).format(decodeFormat);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation){
        if (getMutableOptions() instanceof GlideRequestOptions){
            requestOptions = ((GlideRequestOptions)getMutableOptions()).transform(transformation);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transformMulti(com.bumptech.glide.load.Transformation<Bitmap>... transformation){
        if (getMutableOptions() instanceof GlideRequestOptions){
            // Passes all given transformations to the options' transforms call, which applies them
            // as one combined transformation in argument order.
            requestOptions = ((GlideRequestOptions)getMutableOptions()).transformMulti(transformation);
        }else{
            requestOptions = new GlideRequestOptions().apply(requestOptions).transformMulti(transformation);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.RequestOptions requestOptions) {
        // The parent combines the given options with the builder's own; this override only narrows
        // the return type so the chain keeps GlideRequestBuilder.
        super.apply(requestOptions);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // transition, listener and thumbnail each delegate to the parent and then return this, so
        // the chain continues on this same builder with the narrower type.
        super.transition(transitionOptions);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        super.listener(requestListener);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        super.thumbnail(thumbnailRequest);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // The parent stores the model on this builder; its return value is ignored and this is
        // returned instead.
        super.load(model);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadBitmap(Bitmap bitmap){
        // Unlike loadFile, this casts the parent's result. It therefore relies on super.load
        // returning a GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>)super.load(bitmap);
    }

    /**
     * 加载对应路径下的图片
     * @param string 图片路径
     * @return GlideRequestBuilder<TranscodeType>
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        // Routes to the parent's File overload so the file is the model; returns this without a
        // cast.
        super.load(file);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        // Casts the parent's result, so it relies on super.load returning a GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>)super.load(resourceId);
    }
}
