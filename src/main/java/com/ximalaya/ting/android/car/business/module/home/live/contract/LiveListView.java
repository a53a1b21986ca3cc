/*
 * View contract for a list of dynamic lives: it shows the loaded lives or a load error, and
 * refreshes play-state indicators.
 */
package com.ximalaya.ting.android.car.business.module.home.live.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

public interface LiveListView extends CarStatusListener {

    void showDynamicLives(List<IOTLive> lives);

    void showLoadError();

    void updatePlayState();
}
