package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * The ads fetched for the coming sound, as reported to IXmAdsStatusListener. The app reads
 * nothing from it.
 */
public class AdvertisList {
}
