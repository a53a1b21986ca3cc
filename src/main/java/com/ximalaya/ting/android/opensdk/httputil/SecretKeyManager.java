/*
 * Keeps one process-wide slot for the server key. setSecretPubKey replaces the key and reset
 * clears it to null. The field is volatile, so a key written on one thread is visible on others.
 */
package com.ximalaya.ting.android.opensdk.httputil;

import com.ximalaya.ting.android.opensdk.model.SercretPubKey;

/**
 * Holds the server key from the last key exchange (/encrypt/exchange).
 */
public class SecretKeyManager {

    private static final SecretKeyManager instance = new SecretKeyManager();

    private volatile SercretPubKey serverPubKey;

    public static SecretKeyManager getInstance() {
        return instance;
    }

    public void reset() {
        serverPubKey = null;
    }

    public void setSecretPubKey(SercretPubKey key) {
        serverPubKey = key;
    }
}
