package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.network.AppContextHolder;
import com.ximalaya.ting.android.xmtrace.network.NetLog;
import com.ximalaya.ting.android.xmtrace.network.NetUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.time.sync.ServerTimeSync;

/**
 * The started tracing: its parameters, the collector's address, the work thread that walks view
 * trees and uploads, and the switches the collector sets (see TraceManager.setConfigValue).
 */
public class TraceConfig {

    static final String UPLOAD_URL = "https://trace-collector.example/collector/trace/v1";
    /** The exposure configuration: page id -> (view trace id -> event id), as JSON. */
    static final String SCROLL_CONFIG_URL = "https://trace-collector.example/collector/trace/scrollConfig";

    private static final TraceConfig INSTANCE = new TraceConfig();

    private volatile TraceParams params;
    private Handler workHandler;

    public static TraceConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the tracing; event times follow the server clock, which is synced here, and the
     * exposure configuration is fetched from the collector.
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
        workHandler.post(this::loadScrollConfigs);
    }

    /** Runs on the work thread; without a configuration no exposure is traced. */
    private void loadScrollConfigs() {
        try {
            byte[] json = NetUtil.downloadBytes(SCROLL_CONFIG_URL, getRequestConfig());
            if (json != null) {
                Map<String, Map<String, String>> pages = new Gson().fromJson(new String(json, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Map<String, String>>>() {}.getType());
                ConfigDataModel.pageScrollConfigs = new ConfigDataModel.PageScrollConfigs(pages);
            }
        } catch (Exception e) {
            NetLog.logError("TraceConfig", "no exposure configuration: " + e);
        }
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
