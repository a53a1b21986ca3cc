/*
 * Signals that the radio list JSON was written to the store; a failure has no callback.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

public interface RadioSaveCallback {
    void onSuccess();
}
