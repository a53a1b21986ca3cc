package com.ximalaya.ting.android.opensdk.model;

/**
 * Reply of the key exchange (/encrypt/exchange). It is parsed and handed to SecretKeyManager as a
 * whole; nothing in the app reads a field of it.
 */
public class SercretPubKey {
}
