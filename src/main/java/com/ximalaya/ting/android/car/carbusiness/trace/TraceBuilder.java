package com.ximalaya.ting.android.car.carbusiness.trace;

import android.util.Log;

import com.ximalaya.ting.android.car.trace.TraceManager;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.ximalaya.ting.android.xmtrace.model.Event;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One trace event: where it happened (page, sub pages, item) and its properties. send() writes it
 * to the trace log and hands it to the trace upload (xmtrace), together with the properties set
 * through TraceManager.put.
 */
public class TraceBuilder {

    private static final String TAG = "XmTrace";

    private String event;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Long> timers = new LinkedHashMap<>();

    public TraceBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public TraceBuilder setPage(String page) {
        return put("page", page);
    }

    /**
     * The path of sub pages under the page, outermost first.
     */
    public TraceBuilder setSubPages(String... subPages) {
        return put("subPages", Arrays.toString(subPages));
    }

    public TraceBuilder setItem(String item) {
        return put("item", item);
    }

    public TraceBuilder setSessionId(String sessionId) {
        return put("sessionId", sessionId);
    }

    public TraceBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Object get(String key) {
        return params.get(key);
    }

    public void startTimer(String key) {
        timers.put(key, System.currentTimeMillis());
    }

    /**
     * Puts the ms since startTimer(key) under key; without a start nothing is put.
     */
    public void stopTimer(String key) {
        Long start = timers.remove(key);
        if (start != null) {
            put(key, System.currentTimeMillis() - start);
        }
    }

    public void send() {
        Map<String, Object> all = new LinkedHashMap<>(TraceManager.getCommonParams());
        all.putAll(params);
        Log.i(TAG, (event == null ? "click" : event) + " " + all);
        PluginAgent.sendEvent(Event.of(event == null ? "click" : event, all));
    }
}
