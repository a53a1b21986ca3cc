/*
 * Callback through which the player hands a client an audio focus change code.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IXmAudioFocusChangeListener extends IInterface {
    void onAudioFocusChange(int focusChange) throws RemoteException;
}
