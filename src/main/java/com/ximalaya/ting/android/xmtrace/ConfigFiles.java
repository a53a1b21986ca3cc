package com.ximalaya.ting.android.xmtrace;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.network.NetLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scroll gestures of the traced lists: the first visible position when a gesture starts, and how
 * far it went once the list is idle again.
 */
public class ConfigFiles {

    private static final ConfigFiles INSTANCE = new ConfigFiles();

    private final Map<View, Integer> startPositions = new WeakHashMap<>();

    public static ConfigFiles getInstance() {
        return INSTANCE;
    }

    public synchronized void onScrollStart(View view, int firstPosition) {
        if (!startPositions.containsKey(view)) {
            startPositions.put(view, firstPosition);
        }
    }

    public synchronized void onScrollIdle(View view, int firstPosition) {
        Integer start = startPositions.remove(view);
        if (start != null) {
            NetLog.log("ConfigFiles", "scrolled " + view.getClass().getSimpleName() + " from " + start + " to " + firstPosition);
        }
    }
}
