package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteCallbackList;

/**
 * Remote callbacks registered with the caller that registered them as cookie.
 */
public class CallerRegistry<E extends IInterface> extends RemoteCallbackList<E> {

    public static class CallerInfo {
        public final int pid;
        public final int uid;

        public CallerInfo(int pid, int uid) {
            this.pid = pid;
            this.uid = uid;
        }
    }
}
