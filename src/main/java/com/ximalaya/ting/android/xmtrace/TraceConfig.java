package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ximalaya.ting.android.xmtrace.network.AppContextHolder;

import app.time.sync.ServerTimeSync;

/**
 * The started tracing: its parameters, the collector's address, the work thread that walks view
 * trees and uploads, and the switches the collector sets (see TraceManager.setConfigValue).
 */
public class TraceConfig {

    static final String UPLOAD_URL = "https://trace-collector.example/collector/trace/v1";

    private static final TraceConfig INSTANCE = new TraceConfig();

    private volatile TraceParams params;
    private Handler workHandler;

    public static TraceConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the tracing; event times follow the server clock, which is synced here.
     */
    public synchronized void init(Context context, TraceParams params) {
        AppContextHolder.setContext(context);
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("xmtrace-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        this.params = params;
        ServerTimeSync.syncServerTime();
    }

    public boolean isInitialized() {
        return params != null;
    }

    public TraceParams getParams() {
        return params;
    }

    public RequestConfig getRequestConfig() {
        TraceParams current = params;
        return current == null ? null : current.requestConfig;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public String getUploadUrl() {
        return UPLOAD_URL;
    }

    /** Scroll events and the exposures found on drawing a list; off unless the collector turns them on. */
    public boolean isOldScrollEnabled() {
        return TraceManager.getInstance().isSwitchOn("oldScroll");
    }

    /** Exposures of one configured id sent as one event. */
    public boolean isMergeScrollEvent() {
        return TraceManager.getInstance().isSwitchOn("mergeScroll");
    }
}
