package com.ximalaya.ting.android.car.base;

import android.content.Context;

/**
 * Module that needs the application context
 */
public interface ContextualModule {

    /**
     * 初始化
     */
    void init(Context appCtx);

    /**
     * 释放资源
     */
    void release();
}
