/*
 * Stand-in for the ECarX media centre's client callbacks (com.ecarx.sdk.mediacenter.MusicClient),
 * which no registry serves. Own code with the members the app calls.
 */
package com.ecarx.sdk.mediacenter;

/**
 * Commands the car's media centre sends to the registered music app. Each returns whether the app
 * handled it; by default none is handled.
 */
public abstract class MusicClient {

    public boolean onPlay() {
        return false;
    }

    public boolean onPause() {
        return false;
    }

    public boolean onNext() {
        return false;
    }

    public boolean onPrevious() {
        return false;
    }

    public boolean onForward() {
        return false;
    }

    public boolean onRewind() {
        return false;
    }

    public boolean onReplay() {
        return false;
    }

    public boolean onMediaSelected(int index, String uuid) {
        return false;
    }

    public boolean onLoopModeChange(int loopMode) {
        return false;
    }

    public boolean onExit() {
        return false;
    }
}
