/*
 * Model contract that loads recommend tabs of a given type and delivers them as an array through
 * the callback. It also extends CarLifecycleListener.
 */
package com.ximalaya.ting.android.car.business.module.home.recommend.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendTab;

public interface RecommendTabModel extends CarLifecycleListener {

    void fetchTabs(String tabType, ResponseCallback<IOTRecommendTab[]> callback);

}
