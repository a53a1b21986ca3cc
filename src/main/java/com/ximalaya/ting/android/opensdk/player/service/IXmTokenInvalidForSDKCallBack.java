/*
 * Empty binder interface a client passes to IXmPlayer.setTokenInvalidForSDK.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;

public interface IXmTokenInvalidForSDKCallBack extends IInterface {
}
