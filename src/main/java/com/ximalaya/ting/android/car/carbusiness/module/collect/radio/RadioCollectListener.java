/*
 * Receives an operation code and a radio id after the saved radio collect list changes.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

public interface RadioCollectListener {
    void onCollectChanged(int operatorType, long radioId);
}
