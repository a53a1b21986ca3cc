/*
 * View contract for the radio screen: it receives the collected radio list and is asked to refresh
 * play-state highlighting.
 */
package com.ximalaya.ting.android.car.business.module.collect.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;

import java.util.List;

public interface SubscribeRadioView extends CarStatusListener {
    void showRadios(List<RadioCollectWrapper> list);

    void refreshPlayState();
}
