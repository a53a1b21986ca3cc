/*
 * Fetches the city list from CityLocationApi and hands the result or the error on to the caller's
 * callback. The request is tagged with the device type and the app's version code. Each forward is
 * skipped when ObjectUtils.isNotEmpty rejects the callback.
 */
package com.ximalaya.ting.android.car.business.module.home.radio.impl;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppInfo;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.module.home.radio.contract.CityListView;
import com.ximalaya.ting.android.car.carbusiness.network.CityLocationApi;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;

import java.util.HashMap;
import java.util.Map;

public class CityListModelImpl implements CityListView {

    @Override
    public void loadCities(ResponseCallback<CityList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", "android");
        // The version code is turned into a string by concatenation because the params map holds
        // only strings.
        params.put("version", AppInfo.getVersionCode() + "");
        CityLocationApi.getCityList(params, new ResponseCallback<CityList>() {
            @Override
            public void onSuccess(CityList cityList) {
                // The wrapper lets loadCities be called with a callback that
                // ObjectUtils.isNotEmpty rejects; the request is still sent and its result is
                // dropped.
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onSuccess(cityList);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (ObjectUtils.isNotEmpty(callback)) {
                    callback.onError(errorResponse);
                }
            }
        });
    }
}
