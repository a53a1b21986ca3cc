/*
 * Builder collects the start values, and build copies them into final fields, so only the log
 * level and the cache size can change after construction. The package-private fields are read
 * directly inside the package, for example by TraceManager when it builds the upload header.
 */
package com.ximalaya.ting.android.xmtrace;

import android.content.Context;

/**
 * How the tracing is started: the app's RequestConfig, the ids sent with every upload (app id,
 * device id, user id, channel), debug logging, trace mode and level, and how many events make a
 * batch (cache size).
 */
public class TraceParams {

    final Context context;
    final RequestConfig requestConfig;
    final String deviceId;
    final String appId;
    final boolean debugMode;
    final String uid;
    final String channel;
    final int mode;
    final int level;
    /**
     * Defaults to 0, below android.util.Log's VERBOSE (2); NetLog prints when the priority is at
     * least this, so by default every message prints.
     */
    private int logLevel;
    /**
     * The batch size TraceManager uses unless the collector set upNum.
     */
    private int cacheSize = 10;

    private TraceParams(Builder builder) {
        context = builder.context;
        requestConfig = builder.requestConfig;
        deviceId = builder.deviceId;
        appId = builder.appId;
        debugMode = builder.debugMode;
        uid = builder.uid;
        channel = builder.channel;
        mode = builder.mode;
        level = builder.level;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setCacheSize(int cacheSize) {
        // Values below 1 become 1, so 0 or -5 turn into 1, and then each event forms a full batch
        // by itself.
        this.cacheSize = Math.max(1, cacheSize);
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public static class Builder {
        private final Context context;
        private final RequestConfig requestConfig;
        private String deviceId;
        private String appId;
        private boolean debugMode;
        private String uid;
        private String channel;
        private int mode;
        private int level;

        public Builder(Context context, RequestConfig requestConfig) {
            // Only the application context is kept, so the params never hold an activity; a null
            // context throws here.
            this.context = context.getApplicationContext();
            this.requestConfig = requestConfig;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * Each call makes a new TraceParams from the builder's current values; unset strings stay
         * null and unset ints stay 0.
         */
        public TraceParams build() {
            return new TraceParams(this);
        }
    }
}
