/*
 * Creates a 1024-bit RSA key pair on first use and wraps it in the SDK's KeyPair. Every later call
 * gets that same instance, and synchronized means that concurrent first calls generate it only
 * once.
 */
package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.util.crypto.KeyPair;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * One RSA key pair per process, made on first use.
 */
public class KeyPairProvider {

    private static KeyPair keyPair;

    public static synchronized KeyPair getKeyPair() {
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keyPair = new KeyPair(generator.generateKeyPair());
            } catch (NoSuchAlgorithmException e) {
                // This is rethrown unchecked. keyPair stays null, so the next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }
}
