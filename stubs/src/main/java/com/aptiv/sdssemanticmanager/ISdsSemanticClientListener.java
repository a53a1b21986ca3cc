/*
 * Stand-in for the Aptiv speech dialogue system's client listener
 * (com.aptiv.sdssemanticmanager.ISdsSemanticClientListener), which no registry serves. Own code
 * with the members the app calls.
 */
package com.aptiv.sdssemanticmanager;

public interface ISdsSemanticClientListener {
    /** One recognised voice command, as the dispatcher's JSON semantic. */
    void onSemanticReceived(String semantic);
}
