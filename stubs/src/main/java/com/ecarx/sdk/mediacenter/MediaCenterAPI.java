/*
 * Stand-in for the ECarX car system's media centre (com.ecarx.sdk.mediacenter.MediaCenterAPI),
 * which no registry serves. Own code with the members the app calls, plus the car's side: what the
 * car shows (state, source type, play list of the active source) and the commands its controls
 * send back through the registered MusicClient.
 */
package com.ecarx.sdk.mediacenter;

import android.content.Context;

import com.ecarx.sdk.openapi.ECarXApiClient;

import java.util.ArrayList;
import java.util.List;

public class MediaCenterAPI extends ECarXApiClient {

    private static MediaCenterAPI instance;

    /** One registered music app; the opaque handle registerMusic returns. */
    private static final class MusicHandle {
        final String packageName;
        final MusicClient client;
        MusicPlaybackInfo playbackInfo;
        int currentSourceType;
        List<Integer> sourceTypes;
        MediaListInfo mediaList;

        MusicHandle(String packageName, MusicClient client) {
            this.packageName = packageName;
            this.client = client;
        }
    }

    private final List<MusicHandle> handles = new ArrayList<>();
    private MusicHandle activeSource;

    public static synchronized MediaCenterAPI get(Context context) {
        if (instance == null) {
            instance = new MediaCenterAPI();
        }
        return instance;
    }

    @Override
    protected boolean connect(Context context) {
        return true;
    }

    /**
     * Registers a music app with its command client. Returns null until the API is ready.
     */
    public synchronized Object registerMusic(String packageName, MusicClient client) {
        if (!isReady() || packageName == null || client == null) {
            return null;
        }
        for (int i = handles.size() - 1; i >= 0; i--) {
            if (packageName.equals(handles.get(i).packageName)) {
                MusicHandle old = handles.remove(i);
                if (activeSource == old) {
                    activeSource = null;
                }
            }
        }
        MusicHandle handle = new MusicHandle(packageName, client);
        handles.add(handle);
        return handle;
    }

    /** Makes the app the car's active audio source. */
    public synchronized boolean requestPlay(Object handle) {
        MusicHandle h = find(handle);
        if (h == null) {
            return false;
        }
        activeSource = h;
        return true;
    }

    public synchronized boolean updateMusicPlaybackState(Object handle, MusicPlaybackInfo info) {
        MusicHandle h = find(handle);
        if (h == null) {
            return false;
        }
        h.playbackInfo = info;
        return true;
    }

    public synchronized boolean updateCurrentSourceType(Object handle, int sourceType) {
        MusicHandle h = find(handle);
        if (h == null) {
            return false;
        }
        h.currentSourceType = sourceType;
        return true;
    }

    public synchronized boolean updateMediaSourceTypeList(Object handle, List<Integer> sourceTypes) {
        MusicHandle h = find(handle);
        if (h == null) {
            return false;
        }
        h.sourceTypes = sourceTypes;
        return true;
    }

    public synchronized boolean updateMediaList(Object handle, MediaListInfo mediaList) {
        MusicHandle h = find(handle);
        if (h == null) {
            return false;
        }
        h.mediaList = mediaList;
        return true;
    }

    private MusicHandle find(Object handle) {
        for (MusicHandle h : handles) {
            if (h == handle) {
                return h;
            }
        }
        return null;
    }

    // ---- the car's side ----

    /** Package of the active source, or null when no app has requested play. */
    public synchronized String getActivePackage() {
        return activeSource == null ? null : activeSource.packageName;
    }

    public synchronized MusicPlaybackInfo getPlaybackInfo() {
        return activeSource == null ? null : activeSource.playbackInfo;
    }

    public synchronized int getCurrentSourceType() {
        return activeSource == null ? 0 : activeSource.currentSourceType;
    }

    public synchronized MediaListInfo getMediaList() {
        return activeSource == null ? null : activeSource.mediaList;
    }

    private synchronized MusicClient activeClient() {
        return activeSource == null ? null : activeSource.client;
    }

    public boolean play() {
        MusicClient c = activeClient();
        return c != null && c.onPlay();
    }

    public boolean pause() {
        MusicClient c = activeClient();
        return c != null && c.onPause();
    }

    public boolean next() {
        MusicClient c = activeClient();
        return c != null && c.onNext();
    }

    public boolean previous() {
        MusicClient c = activeClient();
        return c != null && c.onPrevious();
    }

    public boolean forward() {
        MusicClient c = activeClient();
        return c != null && c.onForward();
    }

    public boolean rewind() {
        MusicClient c = activeClient();
        return c != null && c.onRewind();
    }

    public boolean replay() {
        MusicClient c = activeClient();
        return c != null && c.onReplay();
    }

    /** The user picked an entry of the shown play list. */
    public boolean selectMedia(int index, String uuid) {
        MusicClient c = activeClient();
        return c != null && c.onMediaSelected(index, uuid);
    }

    public boolean changeLoopMode(int loopMode) {
        MusicClient c = activeClient();
        return c != null && c.onLoopModeChange(loopMode);
    }

    public boolean exit() {
        MusicClient c = activeClient();
        return c != null && c.onExit();
    }
}
