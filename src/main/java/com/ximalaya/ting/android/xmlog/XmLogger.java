/*
 * Turns Builder logs into JSON lines and hands them to Xlog, which appends them to files in the
 * folder chosen at init and reports the files that filled up. log buffers lines under the buffer
 * lock and calls manualFlushFile when sync is on or the buffer is full; the flush drains the
 * buffer and writes outside the lock. Full files go to the upload handler unless notSend is set or
 * canUpdate refuses. Nothing is logged before init has stored a config.
 */
package com.ximalaya.ting.android.xmlog;

import android.content.Context;

import com.ximalaya.ting.android.xmlog.action.IUploadHandler;
import com.ximalaya.ting.android.xmlog.manager.Log;
import com.ximalaya.ting.android.xmlog.manager.Xlog;
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's file logger. Each log is one JSON line (type, subType, time, its fields and content)
 * in the upload handler's file folder; with sync off the lines are buffered and written when
 * MAX_BUFFERED lines wait or on manualFlushFile. Files that are full go to the upload handler.
 * The collector can switch types off (setCloseTypes) and stop uploads (setNotSend).
 */
public class XmLogger {

    private static final String TAG = "XmLogger";
    static final int MAX_BUFFERED = 20;

    private static volatile XmLogConfig config;
    private static final List<String> buffer = new ArrayList<>();
    private static volatile boolean notSend;
    private static volatile List<String> closeTypes = Collections.emptyList();

    /**
     * The handler's file folder wins; without a handler or folder, the app's files/xlog folder is
     * used. The config is stored after the folder is set, so log stays a no-op until Xlog has its
     * folder.
     */
    public static void init(Context context, XmLogConfig logConfig) {
        IUploadHandler handler = logConfig.getUploadHandler();
        String dir = handler != null && handler.getFileDir() != null ? handler.getFileDir()
                : new File(context.getFilesDir(), "xlog").getPath();
        Xlog.setLogDir(dir);
        config = logConfig;
    }

    public static void log(Builder builder) {
        // Read once so that a concurrent init cannot change the config between the checks and the
        // sync decision.
        XmLogConfig current = config;
        if (current == null || !current.isWriteFileEnable() || builder == null || closeTypes.contains(builder.type)) {
            return;
        }
        boolean flush;
        synchronized (buffer) {
            buffer.add(builder.toLine());
            // With sync off, the twentieth waiting line (MAX_BUFFERED) triggers the flush; with
            // sync on, every line does.
            flush = current.isSyncEnable() || buffer.size() >= MAX_BUFFERED;
        }
        if (flush) {
            manualFlushFile();
        }
    }

    /**
     * Writes the buffered lines to the files now.
     */
    public static void manualFlushFile() {
        List<String> lines;
        // The lines are taken out under the lock and written outside it, so loggers on other
        // threads wait only for the copy, not the disk. Lines from a failed write are not put
        // back.
        synchronized (buffer) {
            lines = new ArrayList<>(buffer);
            buffer.clear();
        }
        List<File> full;
        try {
            full = Xlog.append(lines);
        } catch (Exception e) {
            Log.e(TAG, "write failed: " + e);
            return;
        }
        XmLogConfig current = config;
        IUploadHandler handler = current == null ? null : current.getUploadHandler();
        // Full files that are not handed over here stay in the folder.
        if (!full.isEmpty() && handler != null && !notSend && handler.canUpdate()) {
            handler.uploadFileList(full);
        }
    }

    public static boolean isNotSend() {
        return notSend;
    }

    public static void setNotSend(boolean notSend) {
        XmLogger.notSend = notSend;
    }

    public static void setCloseTypes(List<String> types) {
        // Copied, so later changes to the caller's list have no effect; null switches every type
        // back on.
        closeTypes = types == null ? Collections.<String>emptyList() : new ArrayList<>(types);
    }

    /**
     * One log: its type and sub type, string fields, object fields and free content.
     */
    public static class Builder {
        final String type;
        final String subType;
        private final JSONObject fields = new JSONObject();
        private String content;

        private Builder(String type, String subType) {
            this.type = type;
            this.subType = subType;
        }

        public static Builder buildLog(String type, String subType) {
            return new Builder(type, subType);
        }

        public static Builder buildLog(String type, String subType, Map<String, String> params) {
            Builder builder = new Builder(type, subType);
            builder.put(params);
            return builder;
        }

        public Builder putObject(Map<String, Object> params) {
            put(params);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        private void put(Map<String, ?> params) {
            if (params == null) {
                return;
            }
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                try {
                    // JSONObject.wrap turns maps, collections and arrays into JSON; an entry that
                    // fails is dropped alone and the rest are kept.
                    fields.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                } catch (Exception e) {
                    Log.e(TAG, "field " + entry.getKey() + " dropped: " + e);
                }
            }
        }

        String toLine() {
            JSONObject line = new JSONObject();
            try {
                line.put("type", type);
                line.put("subType", subType);
                // The time is taken when the line is built, which log does at the moment of
                // logging, not at the flush.
                line.put("time", System.currentTimeMillis());
                line.put("fields", fields);
                // putOpt leaves content out when it is null.
                line.putOpt("content", content);
            } catch (Exception e) {
                Log.e(TAG, "log dropped: " + e);
            }
            return line.toString();
        }
    }
}
