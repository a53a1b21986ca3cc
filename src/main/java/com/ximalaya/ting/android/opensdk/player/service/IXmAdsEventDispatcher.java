package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;

/**
 * A client's registration for sound ad events; the player keeps the registrations.
 */
public interface IXmAdsEventDispatcher extends IInterface {
}
