/*
 * Receives a no-argument signal, posted to the main thread, when live follow state may have
 * changed.
 */
package com.ximalaya.ting.android.car.carbusiness.module.collect.live;

public interface LiveCollectListener {

    void onChanged();

}
