package com.ximalaya.ting.android.opensdk.player.service;

/**
 * A playback failure: what/extra as MediaPlayer reports them, or the player's own codes
 * (612: the sound has no playable address), with the server's cause code when one is known.
 */
public class XmPlayerException extends Exception {
    private final int mWhat;
    private final int mExtra;
    private final String mCause;

    public XmPlayerException(int what, int extra, String cause) {
        super("what=" + what + ", extra=" + extra + (cause == null ? "" : ", cause=" + cause));
        mWhat = what;
        mExtra = extra;
        mCause = cause;
    }

    public int getmWhat() {
        return mWhat;
    }

    public int getmExtra() {
        return mExtra;
    }

    public String getmCause() {
        return mCause;
    }
}
