package com.ximalaya.ting.android.car.carbusiness.module.play;

/**
 * A single no-argument hook called when an operation succeeds.
 */
public interface PlaySuccessCallback {
    void onSuccess();
}
