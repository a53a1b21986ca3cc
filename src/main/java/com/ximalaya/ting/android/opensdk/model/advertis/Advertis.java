package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * A sound ad the player is about to play, as reported to IXmAdsStatusListener. The app only
 * learns that an ad plays; it reads nothing from it.
 */
public class Advertis {
}
