package com.ximalaya.ting.android.car.image;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import com.bumptech.glide.load.o.a0.j;
import com.bumptech.glide.load.o.z.k;
import com.bumptech.glide.load.o.z.m;

public class XMGlideMoudle extends c.a.a.q.a_2{

    @Override
    public void a(Context context, c.a.a.f_2 builder) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. This halves decoded
            // bitmap memory, at the cost of the alpha channel. It is applied only when the
            // activity service is available.
            c.a.a.s.g_2 mRequestOptions = c.a.a.s.g_2.b(com.bumptech.glide.load.b_2.PREFER_RGB_565);
            builder.a(mRequestOptions);
        }

        //设置线程池
        int cores = Runtime.getRuntime().availableProcessors();
        // The thread count is twice the core count, so 4 cores give 8 threads. Errors thrown
        // inside the pool are only printed, not rethrown.
        builder.a(
                com.bumptech.glide.load.o.b0.a_2.b(cores * 2, "lowStrategy", new com.bumptech.glide.load.o.b0.a_2.b_2() {
                    @Override
                    public void a(Throwable t) {
                        //根据情况是否处理线程池中的异常信息
                        t.printStackTrace();
                    }
                })
        );

        //设置内存和BitmapPool
        j.a_2 mCalculatorBuilder = new j.a_2(context);
        mCalculatorBuilder.b(1.2f);
        mCalculatorBuilder.a(1.2f);
        // One calculator supplies the memory cache, bitmap pool and array pool sizes below. The
        // logged values are the ones applied.
        final j mCalculator = mCalculatorBuilder.a();

        Log.d(XMGlideMoudle.class.getSimpleName(), "Calculation complete, Calculated memory cache size: " + Formatter.formatFileSize(context, mCalculator.c())
                + ", pool size: " + Formatter.formatFileSize(context, mCalculator.b())
                + ", byte array size: " + Formatter.formatFileSize(context, mCalculator.a()));

        //设置内存缓存大小
        builder.a(new m(mCalculator.c()));

        //设置图片池的最大大小
        builder.a(new com.bumptech.glide.load.o.a0.g_2(mCalculator.b()));

        //设置ArrayPool最大大小
        builder.a(new k(mCalculator.a()));
    }

}
