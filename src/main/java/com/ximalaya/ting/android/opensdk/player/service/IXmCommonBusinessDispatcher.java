package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Business answers the main app gives the player: where a downloaded track lies.
 */
public interface IXmCommonBusinessDispatcher extends IInterface {
    String getDownloadPlayPath(Track track) throws RemoteException;

    boolean isOldTrackDownload(Track track) throws RemoteException;
}
