/*
 * Marker view contract for rank screens that adds nothing to the car status callbacks.
 */
package com.ximalaya.ting.android.car.business.module.home.rank.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;

public interface RankBaseView extends CarStatusListener {
}
