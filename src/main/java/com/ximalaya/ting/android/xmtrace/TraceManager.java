/*
 * Events enter through postEvent, which stamps them with server time, logs them and appends them
 * to a bounded queue, then asks scheduleUpload whether to post the upload task on the work handler
 * now or after a delay. upload drains the whole queue into one UploadEvent whose header comes from
 * TraceParams and RequestConfig, sends it as UTF-8 JSON, and on a null result or an exception puts
 * the batch back at the front. The pending list's monitor guards both the queue and
 * uploadScheduled. upNum and nextDelay, set from outside, override the batch size and the delay
 * when positive.
 */
package com.ximalaya.ting.android.xmtrace;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;
import com.ximalaya.ting.android.xmtrace.network.AppContextHolder;
import com.ximalaya.ting.android.xmtrace.network.NetLog;
import com.ximalaya.ting.android.xmtrace.network.NetUtil;
import com.ximalaya.ting.android.xmtrace.network.ViewTraceUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.time.sync.ServerTimeSync;

/**
 * Queues trace events and uploads them in batches: at once when a batch is full (the cache size,
 * or the count the collector last asked for), otherwise after the upload interval (or the delay
 * the collector last asked for). A batch that did not go through is queued again, within
 * MAX_PENDING events, and waits for the next interval. The collector's replies set switches through CONFIG_HEADER
 * ("name=value,..." pairs).
 */
public class TraceManager {

    public static final String CONFIG_HEADER = "xlog.traceConfig";
    /**
     * When the cap is passed, the oldest events are dropped first, both when posting and when a
     * failed batch is put back.
     */
    static final int MAX_PENDING = 500;
    private static final String TAG = "TraceManager";

    private static final TraceManager INSTANCE = new TraceManager();

    private final LinkedList<Event> pending = new LinkedList<>();
    /**
     * A single Runnable instance, so removeCallbacks in scheduleUpload can cancel a delayed upload
     * before posting an immediate one.
     */
    private final Runnable uploadTask = this::upload;
    /**
     * True while an upload task is posted and has not yet run; it stops repeated calls from
     * stacking delayed posts.
     */
    private boolean uploadScheduled;
    /**
     * After a failed upload, full batches no longer go at once; they take the delayed path until
     * an upload returns a result.
     */
    private volatile boolean lastUploadFailed;
    /**
     * Replaced whole by setConfigValue and never changed in place, so a reader sees either the old
     * map or the new one.
     */
    private volatile Map<String, String> switches = Collections.emptyMap();
    private volatile long lastUploadTime;
    private volatile long lastSuccessTime;
    /**
     * Seconds; zero or less falls back to the upload interval.
     */
    private volatile int nextDelay;
    /**
     * Zero or less falls back to the cache size.
     */
    private volatile int upNum;

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        RequestConfig config = TraceConfig.getInstance().getRequestConfig();
        return config != null && config.isTraceEnabled();
    }

    /**
     * Pairs without '=' or starting with '=' are skipped, keys and values are trimmed, and a later
     * duplicate key wins: "a=1, b = true,=x,c" gives {a=1, b=true}. A null header throws.
     */
    public void setConfigValue(String header) {
        Map<String, String> parsed = new HashMap<>();
        for (String pair : header.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parsed.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        switches = parsed;
    }

    boolean isSwitchOn(String name) {
        String value = switches.get(name);
        // "1", or "true" in any case, counts as on; an absent name gives null and so off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public void recordSuccessTime(long time) {
        lastSuccessTime = time;
    }

    public void recordUploadTime(long time) {
        lastUploadTime = time;
    }

    public long getLastSuccessTime() {
        return lastSuccessTime;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public void setNextDelay(int seconds) {
        nextDelay = seconds;
    }

    public void setUpNum(int num) {
        upNum = num;
    }

    /**
     * Queues the event, stamped with the server time, and logs it to the app's log.
     */
    public void postEvent(Event event) {
        // When tracing is disabled, nothing is queued and no upload is scheduled.
        if (!isEnabled() || event == null) {
            return;
        }
        event.setTime(ServerTimeSync.getServerTime());
        RequestConfig config = TraceConfig.getInstance().getRequestConfig();
        config.logContent("XmTrace", event.getServiceId(), new Gson().toJson(event));
        synchronized (pending) {
            pending.addLast(event);
            // With 500 queued, the 501st event removes the oldest one.
            while (pending.size() > MAX_PENDING) {
                pending.removeFirst();
            }
        }
        scheduleUpload(true);
    }

    /**
     * A full batch goes at once unless the last upload failed; otherwise the next upload waits.
     */
    private void scheduleUpload(boolean fullBatchNow) {
        // Until the work handler and params exist, nothing is scheduled; events stay queued for a
        // later call.
        Handler handler = TraceConfig.getInstance().getWorkHandler();
        TraceParams params = TraceConfig.getInstance().getParams();
        if (handler == null || params == null) {
            return;
        }
        // An upNum of 20 overrides a cache size of 10; an upNum of 0 uses the cache size.
        int batch = upNum > 0 ? upNum : params.getCacheSize();
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            if (fullBatchNow && !lastUploadFailed && pending.size() >= batch) {
                // Cancels a pending delayed post so the task does not run twice.
                handler.removeCallbacks(uploadTask);
                handler.post(uploadTask);
                uploadScheduled = true;
            } else if (!uploadScheduled) {
                int seconds = nextDelay > 0 ? nextDelay : params.requestConfig.getUploadInterval();
                // A long multiplication keeps a large delay from overflowing int; 30 seconds gives
                // 30000 ms.
                handler.postDelayed(uploadTask, seconds * 1000L);
                uploadScheduled = true;
            }
        }
    }

    /**
     * Runs on the work thread.
     */
    private void upload() {
        RequestConfig config = TraceConfig.getInstance().getRequestConfig();
        List<Event> batch;
        synchronized (pending) {
            // Cleared before the early return, so the next scheduleUpload can post a new task even
            // when nothing was sent.
            uploadScheduled = false;
            if (config == null || !config.isUploadEnabled() || pending.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock means events posted during the network call land
            // in the empty queue and are not part of this batch.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        UploadEvent uploadEvent = new UploadEvent(header(config), batch);
        String content = new Gson().toJson(uploadEvent);
        String result = null;
        try {
            result = NetUtil.uploadLog(content.getBytes(StandardCharsets.UTF_8), TraceConfig.getInstance().getUploadUrl(), config);
        } catch (Exception e) {
            // The exception leaves result null, so it is handled like a failed upload.
            NetLog.logError(TAG, "upload failed: " + e);
        }
        if (result == null) {
            synchronized (pending) {
                // The batch goes back ahead of events posted meanwhile, keeping their order; the
                // trim then drops from the front, that is, the failed batch's oldest events first.
                pending.addAll(0, batch);
                while (pending.size() > MAX_PENDING) {
                    pending.removeFirst();
                }
            }
        } else {
            config.onUploadEvent("XmTrace", "uploaded", content, uploadEvent);
        }
        lastUploadFailed = result == null;
        // A success lets a full remaining queue go at once; a failure forces the delayed path. An
        // empty queue schedules nothing.
        scheduleUpload(result != null);
    }

    private static Map<String, String> header(RequestConfig config) {
        TraceParams params = TraceConfig.getInstance().getParams();
        Map<String, String> header = new HashMap<>();
        header.put("appId", params.appId);
        // The device id from params is used unless it is empty; then RequestConfig supplies it.
        header.put("deviceId", TextUtils.isEmpty(params.deviceId) ? config.getDeviceId() : params.deviceId);
        header.put("uid", String.valueOf(config.getUid()));
        header.put("channel", params.channel);
        header.put("mode", String.valueOf(params.mode));
        header.put("level", String.valueOf(params.level));
        header.put("version", ViewTraceUtil.getAppVersionName(AppContextHolder.getContext()));
        header.put("platform", "android");
        return header;
    }
}
