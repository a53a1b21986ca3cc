package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * The sound ads played before a track. They would come from a data handler class that the main
 * app names; this app ships no sound ads, so no ad is ever loaded or active and every track plays
 * at once.
 */
public class XmAdsManager {

    public void setAdsDataHandlerClassName(String className) {
    }

    public void playAds(Track track, int playMethod, Object callback, boolean isRequest) {
    }

    public boolean isAdsActive() {
        return false;
    }

    public boolean isAdPlaying() {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public int getAdPlayerState() {
        return 0;
    }

    public void exitSoundAd(boolean isPlaying) {
    }

    public void reset() {
    }
}
