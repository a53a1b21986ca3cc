/*
 * View contract that the recommend presenter drives. It declares only showTabs, so the loading and
 * error calls the presenter makes come through CarStatusListener.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import com.ximalaya.ting.android.car.base.CarStatusListener;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;

import java.util.List;

public interface RecommendView extends CarStatusListener {

    void showTabs(List<IOTRecommendTab> tabs);

}
