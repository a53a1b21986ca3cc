package com.ximalaya.ting.android.opensdk.player.service;

import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.model.PlayMode;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The player's list: its tracks, the params of the page they came from, the current index and
 * the play mode that picks the next and previous index.
 */
public class PlayQueue {
    /** Sound sources; a live source (radio, live stream) cannot seek. */
    public static final int SOURCE_TYPE_TRACK = 1;
    public static final int SOURCE_TYPE_SCHEDULE = 2;
    public static final int SOURCE_TYPE_LIVE = 3;

    private final List<Track> playList = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();
    private int currIndex = -1;
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;
    private Radio radio;
    private boolean playListOrder = true;
    private IXmDataCallback playListChangeListener;
    private final Random random = new Random();

    /**
     * Replaces the list and its params; the current index is left for the caller to set.
     */
    public void setPlayList(Map<String, String> params, List<Track> list) {
        playList.clear();
        if (list != null) {
            playList.addAll(list);
        }
        this.params = params != null ? params : new HashMap<>();
        radio = null;
        playListOrder = true;
        notifyListChange();
    }

    public void addPlayList(List<Track> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        playList.addAll(list);
        notifyListChange();
    }

    /**
     * Puts the tracks before the list; the current index moves with the current track.
     */
    public void insertPlayListHead(List<Track> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        playList.addAll(0, list);
        if (currIndex >= 0) {
            currIndex += list.size();
        }
        notifyListChange();
    }

    public void removeListByIndex(int index) {
        if (index < 0 || index >= playList.size()) {
            return;
        }
        playList.remove(index);
        if (index < currIndex || currIndex >= playList.size()) {
            currIndex--;
        }
        notifyListChange();
    }

    public void resetPlayList() {
        playList.clear();
        params = new HashMap<>();
        currIndex = -1;
        radio = null;
        notifyListChange();
    }

    public List<Track> getPlayList() {
        return playList;
    }

    public int getPlayListSize() {
        return playList.size();
    }

    public PlayableModel getPlayableModel(int index) {
        if (index < 0 || index >= playList.size()) {
            return null;
        }
        return playList.get(index);
    }

    public void updateTrack(int index, Track track) {
        playList.set(index, track);
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * The index after the current one, or -1 when there is none: the list mode stops at the end,
     * the loop mode goes round, the random mode picks any other sound.
     *
     * @param byUser true for a "next" the user asked for, false when the sound ended by itself;
     *               the three modes move the same way for both
     */
    public int getNextIndex(boolean byUser) {
        int size = playList.size();
        if (size == 0) {
            return -1;
        }
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                return (currIndex + 1) % size;
            case PLAY_MODEL_RANDOM:
                return randomIndex();
            default:
                return currIndex + 1 < size ? currIndex + 1 : -1;
        }
    }

    /**
     * The index before the current one, or -1 when there is none. The loop mode goes round to
     * the last sound.
     */
    public int getPreIndex() {
        int size = playList.size();
        if (size == 0) {
            return -1;
        }
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                return (currIndex - 1 + size) % size;
            case PLAY_MODEL_RANDOM:
                return randomIndex();
            default:
                return currIndex - 1;
        }
    }

    /** Any index but the current one; -1 for a list of one. */
    private int randomIndex() {
        int size = playList.size();
        if (size <= 1) {
            return -1;
        }
        if (currIndex < 0) {
            return random.nextInt(size);
        }
        int index = random.nextInt(size - 1);
        return index >= currIndex ? index + 1 : index;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    /**
     * Radio and live streams are live sources, programmes are schedules, anything else tracks.
     */
    public int getPlaySourceType() {
        if (playList.isEmpty()) {
            return SOURCE_TYPE_TRACK;
        }
        String kind = playList.get(0).getKind();
        if ("radio".equals(kind) || "live_flv".equals(kind)) {
            return SOURCE_TYPE_LIVE;
        }
        if ("schedule".equals(kind)) {
            return SOURCE_TYPE_SCHEDULE;
        }
        return SOURCE_TYPE_TRACK;
    }

    /**
     * True while the list runs in the order it was set, false after permutePlayList.
     */
    public boolean getPlayListOrder() {
        return playListOrder;
    }

    /**
     * Reverses the list; the current track keeps playing at its mirrored index.
     */
    public boolean permutePlayList() {
        if (playList.isEmpty()) {
            return false;
        }
        Collections.reverse(playList);
        if (currIndex >= 0) {
            currIndex = playList.size() - 1 - currIndex;
        }
        playListOrder = !playListOrder;
        notifyListChange();
        return true;
    }

    /**
     * A paged list keeps the next page to load in "page" and the one before in "pre_page", out of
     * "total_page".
     */
    public boolean haveNextPlayList() {
        int page = intParam("page");
        return page > 0 && page <= intParam("total_page");
    }

    public boolean havePrePlayList() {
        return intParam("pre_page") > 0;
    }

    public void getNextPlayList(boolean playFirst) {
        if (haveNextPlayList()) {
            requestPlayList(true, playFirst);
        }
    }

    public void getPrePlayList(boolean playFirst) {
        if (havePrePlayList()) {
            requestPlayList(false, playFirst);
        }
    }

    public void setPlayListChangeListener(IXmDataCallback listener) {
        playListChangeListener = listener;
    }

    private int intParam(String key) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void requestPlayList(boolean isNext, boolean playFirst) {
        if (playListChangeListener == null) {
            return;
        }
        try {
            playListChangeListener.onLoadPlayList(params, isNext, playFirst);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyListChange() {
        if (playListChangeListener == null) {
            return;
        }
        try {
            playListChangeListener.onListChange();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
