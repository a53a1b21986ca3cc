/*
 * Stand-in for the Aptiv speech dialogue system's connection callback
 * (com.aptiv.sdssemanticmanager.ISdsSemanticConnectionCallback), which no registry serves. Own code
 * with the members the app calls.
 */
package com.aptiv.sdssemanticmanager;

public interface ISdsSemanticConnectionCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
