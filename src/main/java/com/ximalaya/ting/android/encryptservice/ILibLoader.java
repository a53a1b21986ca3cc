package com.ximalaya.ting.android.encryptservice;

import android.content.Context;

/**
 * Loads a native library for EncryptUtil in place of System.loadLibrary.
 */
public interface ILibLoader {
    void loadLib(Context context, String libName);
}
