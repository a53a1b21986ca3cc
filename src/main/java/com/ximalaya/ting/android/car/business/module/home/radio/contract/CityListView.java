/*
 * Data source for the city picker; loadCities delivers a CityList or an error through the given
 * callback.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.contract;

import com.ximalaya.ting.android.car.base.CarLifecycleListener;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;

public interface CityListView extends CarLifecycleListener {
    void loadCities(ResponseCallback<CityList> callback);
}
