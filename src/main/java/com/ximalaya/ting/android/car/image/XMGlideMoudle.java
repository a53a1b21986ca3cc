/*
 * Configures Glide at setup through the AppGlideModule hook: default decode format, source-loading
 * thread pool, and memory cache, bitmap pool and array pool sizes. All three size limits come from
 * one MemorySizeCalculator and are logged before use.
 */
package com.ximalaya.ting.android.car.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class XMGlideMoudle extends com.bumptech.glide.module.AppGlideModule{

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The RGB_565 default, at 2 bytes per pixel instead of 4 for ARGB_8888, is set only when
        // the activity service is available; otherwise Glide keeps its own default format.
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            com.bumptech.glide.request.RequestOptions mRequestOptions = com.bumptech.glide.request.RequestOptions.formatOf(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
            builder.setDefaultRequestOptions(mRequestOptions);
        }

        //设置线程池
        int cores = Runtime.getRuntime().availableProcessors();
        // Source threads number twice the processor count, e.g. 4 cores give 8 threads; throwables
        // escaping those threads are only printed.
        builder.setSourceExecutor(
                com.bumptech.glide.load.engine.executor.GlideExecutor.newSourceExecutor(cores * 2, "lowStrategy", new com.bumptech.glide.load.engine.executor.GlideExecutor.UncaughtThrowableStrategy() {
                    @Override
                    public void handle(Throwable t) {
                        //根据情况是否处理线程池中的异常信息
                        t.printStackTrace();
                    }
                })
        );

        //设置内存和BitmapPool
        MemorySizeCalculator.Builder mCalculatorBuilder = new MemorySizeCalculator.Builder(context);
        // The memory cache and the bitmap pool are each sized as 1.2 screens' worth of pixels.
        mCalculatorBuilder.setMemoryCacheScreens(1.2f);
        mCalculatorBuilder.setBitmapPoolScreens(1.2f);
        final MemorySizeCalculator mCalculator = mCalculatorBuilder.build();

        // The logged values are the same ones passed to the LRU bitmap pool, resource cache and
        // array pool below, so the log shows the limits actually in use.
        Log.d(XMGlideMoudle.class.getSimpleName(), "Calculation complete, Calculated memory cache size: " + Formatter.formatFileSize(context, mCalculator.getMemoryCacheSize())
                + ", pool size: " + Formatter.formatFileSize(context, mCalculator.getBitmapPoolSize())
                + ", byte array size: " + Formatter.formatFileSize(context, mCalculator.getArrayPoolSizeInBytes()));

        //设置图片池的最大大小
        builder.setBitmapPool(new LruBitmapPool(mCalculator.getBitmapPoolSize()));

        //设置内存缓存大小
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(mCalculator.getMemoryCacheSize()));

        //设置ArrayPool最大大小
        builder.setArrayPool(new LruArrayPool(mCalculator.getArrayPoolSizeInBytes()));
    }

}
