/*
 * Forwards each audio focus change first to a wrapped local listener, if one was given, and then
 * to every remote listener in the player service's callback list. If a broadcast was left open, it
 * is closed and begun again; any other failure to begin is treated as zero listeners.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.media.AudioManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

public class AudioFocusChangeProxy implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager.OnAudioFocusChangeListener listener;

    void notifyRemoteListeners(int i) {
        int i2;
        RemoteCallbackList<IXmAudioFocusChangeListener> remoteCallbackList = XmPlayerService.getPlayerService().getAudioFocusCallbacks();
        if (remoteCallbackList != null) {
            try {
                i2 = remoteCallbackList.beginBroadcast();
            } catch (Throwable th) {
                Log.w("XmProxyAudioFocusChange", "onAudioFocusChangeForRemote: ", th);
                // A previous broadcast was left open: close it and start again
                if (TextUtils.equals(th.getMessage(), "beginBroadcast() called while already in a broadcast")) {
                    remoteCallbackList.finishBroadcast();
                    int beginBroadcast = remoteCallbackList.beginBroadcast();
                    i2 = beginBroadcast;
                } else {
                    // Any other failure to begin counts as no registered listeners, so the loop
                    // does nothing.
                    i2 = 0;
                }
            }
            for (int i3 = 0; i3 < i2; i3++) {
                IXmAudioFocusChangeListener broadcastItem = remoteCallbackList.getBroadcastItem(i3);
                try {
                    broadcastItem.onAudioFocusChange(i);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Closing here lets the next focus change begin a broadcast without hitting the error
            // handled above.
            remoteCallbackList.finishBroadcast();
        }
    }

    AudioFocusChangeProxy(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        this.listener = onAudioFocusChangeListener;
    }

    @Override
    public void onAudioFocusChange(int i) {
        AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = this.listener;
        if (onAudioFocusChangeListener != null) {
            onAudioFocusChangeListener.onAudioFocusChange(i);
        }
        // Remote listeners are notified even when no local listener was wrapped.
        notifyRemoteListeners(i);
    }
}
