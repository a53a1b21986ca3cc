package com.ximalaya.ting.android.xmtrace;

import com.ximalaya.ting.android.xmtrace.model.UploadEvent;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * What the app tells the tracing: who the user and device are, whether tracing and uploads are
 * on, how often to upload, the headers and HTTP client of the uploads, and where the tracing's
 * own logs go.
 */
public interface RequestConfig {

    String getExtraInfo();

    String getExtraData();

    long getUid();

    Map<String, String> getHeaders();

    String getDeviceId();

    Map<String, String> getExtraParams();

    boolean isUploadEnabled();

    boolean isTraceEnabled();

    /** Seconds between uploads while fewer events than a batch wait. */
    int getUploadInterval();

    /** The client for a request to url; null for a plain one. */
    OkHttpClient getClient(String url);

    void onEvent(long id, String value);

    void log(String tag, String msg, Map<String, Object> objParams);

    /** Told of each batch the collector accepted. */
    void onUploadEvent(String tagName, String msg, String content, UploadEvent event);

    /** Each traced event, for the app's log. */
    void logContent(String tagName, String msg, String content);
}
