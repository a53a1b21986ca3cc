package com.ximalaya.ting.android.opensdk.model;

/**
 * Order in which the player moves through its list. The constant names cross the player binder
 * as strings (toString / valueOf).
 */
public enum PlayMode {
    /**
     * In list order, stopping after the last item.
     */
    PLAY_MODEL_LIST,
    /**
     * In list order, starting over after the last item.
     */
    PLAY_MODEL_LIST_LOOP,
    /**
     * In random order.
     */
    PLAY_MODEL_RANDOM
}
