/*
 * View contract for the live screen: it receives the live list and is asked to redraw play-state
 * highlighting, and it also receives CarStatusListener callbacks.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public interface SubscribeLiveView extends CarStatusListener {
    void showLives(List<IOTLive> list);

    void refreshPlayState();
}
