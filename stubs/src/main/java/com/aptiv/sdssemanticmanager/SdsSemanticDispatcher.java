/*
 * Stand-in for the Aptiv speech dialogue system's semantic dispatcher
 * (com.aptiv.sdssemanticmanager.SdsSemanticDispatcher), which no registry serves. Own code with the
 * members the app calls, plus the car's side: sending a recognised semantic to the listener of an
 * app id and reading the media status an app reported.
 */
package com.aptiv.sdssemanticmanager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SdsSemanticDispatcher {

    private static final SdsSemanticDispatcher INSTANCE = new SdsSemanticDispatcher();

    private final Map<Integer, ISdsSemanticClientListener> listeners = new HashMap<>();
    private final Map<Integer, int[]> mediaStatus = new HashMap<>();
    private ISdsSemanticConnectionCallback connectionCallback;
    private boolean connected;

    private SdsSemanticDispatcher() {
    }

    public static SdsSemanticDispatcher getInstance() {
        return INSTANCE;
    }

    /** Connects to the speech service; the service is in-process, so it connects at once. */
    public void initService(Context context, ISdsSemanticConnectionCallback callback) {
        synchronized (this) {
            connectionCallback = callback;
            connected = context != null;
        }
        if (callback != null && context != null) {
            callback.onServiceConnected();
        }
    }

    public synchronized boolean registerListener(ISdsSemanticClientListener listener, int appId) {
        if (!connected || listener == null) {
            return false;
        }
        listeners.put(appId, listener);
        return true;
    }

    public synchronized void unregisterListener(int appId) {
        listeners.remove(appId);
    }

    /** The app's media state as 1/0 flags: whether it is the active source, whether it plays. */
    public synchronized boolean reportMediaStatus(int appId, int activeStatus, int playbackStatus) {
        if (!connected) {
            return false;
        }
        mediaStatus.put(appId, new int[]{activeStatus, playbackStatus});
        return true;
    }

    // ---- the car's side ----

    /** Sends a recognised semantic to the app registered under appId; false when none is. */
    public boolean dispatchSemantic(int appId, String semantic) {
        ISdsSemanticClientListener listener;
        synchronized (this) {
            listener = listeners.get(appId);
        }
        if (listener == null) {
            return false;
        }
        listener.onSemanticReceived(semantic);
        return true;
    }

    /** The last {active, playing} flags reported for appId, or null. */
    public synchronized int[] getMediaStatus(int appId) {
        int[] status = mediaStatus.get(appId);
        return status == null ? null : status.clone();
    }

    /** The speech service went away. */
    public void disconnect() {
        ISdsSemanticConnectionCallback callback;
        synchronized (this) {
            callback = connectionCallback;
            connected = false;
        }
        if (callback != null) {
            callback.onServiceDisconnected();
        }
    }
}
