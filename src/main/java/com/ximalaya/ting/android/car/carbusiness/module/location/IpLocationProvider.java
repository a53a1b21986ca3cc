/*
 * Asks the server for the current city with a parameterless POST and reports it as a city result.
 * The result is a composite code and a name, or a failure when the response is missing or
 * incomplete. No coordinates are produced, and there is nothing to cancel.
 */
package com.ximalaya.ting.android.car.carbusiness.module.location;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTProvince;

public class IpLocationProvider implements LocationProvider {

    private static final String TAG = "e";

    protected static IpLocationProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void start(XmLocationModule.LocationCallback callback) {
        Log.i(TAG, "LocationImplByIP/startLocation: start");
        // The last argument parses the raw response string into an IOTProvince with JsonUtils
        // before onSuccess sees it.
        ApiClient.getInstance().postRequest(ApiUrls.getLocationCity(), null, new ResponseCallback<IOTProvince>() {
            @Override
            public void onSuccess(IOTProvince province) {
                if (null == province) {
                    Log.i(TAG, "LocationImplByIP/startLocation onSuccess: var1 is null");
                    callback.onFailure();
                    return;
                }

                long provinceCode = province.getProvinceCode();
                long cityCode = province.getCode();
                String cityName = province.getName();
                Log.i(TAG, "LocationImplByIP/onSuccess: cityCode = " + cityCode + ",provinceCode = " + provinceCode + ",cityname = " + cityName);
                // A missing name or a non-positive province or city code is reported as failure
                // rather than passed on.
                if (TextUtils.isEmpty(cityName) || provinceCode <= 0 || cityCode <= 0) {
                    Log.i(TAG, "LocationImplByIP/startLocation onSuccess:but params is error");
                    callback.onFailure();
                } else {
                    // The code joins the prefix, province and city; for example, province 32 and
                    // city 3201 give "43_32_3201".
                    callback.onCityResult("43_" + provinceCode + "_" + cityCode, cityName);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // Network errors end this provider with onFailure, the same as a bad response.
                Log.i(TAG, "LocationImplByIP/onError: failure " + error.describe());
                callback.onFailure();
            }
        }, s -> (IOTProvince) JsonUtils.fromJson(s, IOTProvince.class));
    }

    @Override
    public void stop() {
        //do nothing
    }

    private static class InstanceHolder {
        static IpLocationProvider instance = new IpLocationProvider();
    }
}
