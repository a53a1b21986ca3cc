/*
 * One method per player event, mirroring IXmPlayerStatusListener except that onSoundSwitch carries
 * Track rather than PlayableModel and onError returns nothing instead of a boolean; each can fail
 * with RemoteException.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * The player's state events as the service sends them to a registered client.
 */
public interface IXmPlayerEventDispatcher extends IInterface {

    void onPlayStart() throws RemoteException;

    void onPlayPause() throws RemoteException;

    void onPlayStop() throws RemoteException;

    void onSoundPlayComplete(boolean hasNext) throws RemoteException;

    void onSoundPrepared() throws RemoteException;

    void onSoundSwitch(Track lastTrack, Track curTrack) throws RemoteException;

    void onBufferingStart() throws RemoteException;

    void onBufferingStop() throws RemoteException;

    void onBufferProgress(int percent) throws RemoteException;

    void onPlayProgress(int currPos, int duration) throws RemoteException;

    void onError(XmPlayerException exception) throws RemoteException;

    /**
     * Local binder for a client living in the service's process.
     */
    abstract class Stub extends Binder implements IXmPlayerEventDispatcher {
        @Override
        public IBinder asBinder() {
            // Returning this object itself means an in-process client receives events as direct
            // calls, with no proxy in between.
            return this;
        }
    }
}
