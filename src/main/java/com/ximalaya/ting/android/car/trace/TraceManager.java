package com.ximalaya.ting.android.car.trace;

import com.ximalaya.ting.android.car.carbusiness.trace.TraceBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Entry to the trace builders. One session id is kept per process.
 */
public class TraceManager {

    private static final String sessionId = UUID.randomUUID().toString();
    private static final Map<String, Object> commonParams = new LinkedHashMap<>();

    public static TraceBuilder newBuilder() {
        return new TraceBuilder();
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Sets a property sent with every later trace, such as the current playing state; a later
     * put under the same key replaces it.
     */
    public static synchronized void put(String key, Object value) {
        commonParams.put(key, value);
    }

    public static synchronized Map<String, Object> getCommonParams() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(commonParams));
    }

    public static Map<String, Object> buildParams(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    public static String playingValue(boolean playing) {
        return String.valueOf(playing);
    }

    public static String collectValue(boolean collected) {
        return String.valueOf(collected);
    }
}
