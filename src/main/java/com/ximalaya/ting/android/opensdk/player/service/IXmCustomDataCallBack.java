package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the results of the player's asynchronous requests, matched by callbackId.
 */
public interface IXmCustomDataCallBack extends IInterface {
    void onSuccess(String result, int type, long callbackId) throws RemoteException;

    void onError(String message, long callbackId) throws RemoteException;
}
