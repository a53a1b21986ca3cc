package com.ximalaya.ting.android.opensdk.util.crypto;

import java.util.Base64;

/**
 * The client's key pair for the key exchange.
 */
public class KeyPair {

    private final java.security.KeyPair keyPair;

    public KeyPair(java.security.KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * The public key as Base64 of its X.509 encoding, as sent in c_pub_key.
     */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }
}
