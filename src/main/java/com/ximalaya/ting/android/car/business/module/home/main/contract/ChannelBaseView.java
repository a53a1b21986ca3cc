/*
 * A car status view that presenters query through isActive before updating the UI.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;

public interface ChannelBaseView extends CarStatusListener {
    boolean isActive();
}
