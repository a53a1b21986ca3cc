/*
 * Callbacks for the stages of a sound ad: fetching ad info, buffering, starting at a position,
 * completion, and errors carrying what and extra codes. XmPlayerManager accepts these listeners
 * but stores none of them.
 */
package com.ximalaya.ting.android.opensdk.player.advertis;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;

/**
 * Sound ad callbacks, delivered by XmPlayerManager on the main thread.
 */
public interface IXmAdsStatusListener {

    void onStartGetAdsInfo();

    void onGetAdsInfo(AdvertisList advertisList);

    void onAdsStartBuffering();

    void onAdsStopBuffering();

    void onStartPlayAds(Advertis advertis, int position);

    void onCompletePlayAds();

    void onError(int what, int extra);
}
