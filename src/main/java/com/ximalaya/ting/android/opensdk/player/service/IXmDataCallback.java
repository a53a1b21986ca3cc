package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Play list listener: told when the list changes, and asked for the neighbouring page of a paged
 * list (the answer comes back through addPlayList / insertPlayListHead).
 */
public interface IXmDataCallback extends IInterface {
    void onListChange() throws RemoteException;

    void onLoadPlayList(Map<String, String> params, boolean isNext, boolean playFirst) throws RemoteException;
}
