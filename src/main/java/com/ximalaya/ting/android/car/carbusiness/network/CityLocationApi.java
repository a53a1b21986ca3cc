/*
 * Two network calls that forward the caller's params unchanged to ApiClient.postRequest and parse
 * the whole response body with JsonUtils. getCityList targets the city-list URL and yields a
 * CityList; getLocation targets the location URL and yields an XmLocation. Neither adds, checks or
 * defaults any parameter.
 */
package com.ximalaya.ting.android.car.carbusiness.network;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.CityList;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.XmLocation;
import com.ximalaya.ting.android.car.http.ApiClient;

import java.util.Map;

public class CityLocationApi {
    public static void getCityList(Map<String, String> params, ResponseCallback<CityList> callback) {
        ApiClient.getInstance().postRequest(
                ApiUrls.getCityList(),
                params,
                callback,
                new ApiClient.ResponseParser<CityList>() {
                    @Override
                    public CityList success(String response) throws Exception {
                        // Any exception from JSON parsing leaves success uncaught, which its
                        // throws Exception signature permits, and ApiClient receives it.
                        return (CityList) JsonUtils.fromJson(response, new TypeToken<CityList>(){}.getType());
                    }
                }
        );
    }

    public static void getLocation(Map<String, String> params, ResponseCallback<XmLocation> callback) {
        ApiClient.getInstance().postRequest(
                ApiUrls.getLocationWeb(),
                params,
                callback,
                new ApiClient.ResponseParser<XmLocation>() {
                    @Override
                    public XmLocation success(String response) throws Exception {
                        // The anonymous TypeToken captures XmLocation as the target type for the
                        // same whole-body mapping.
                        return (XmLocation) JsonUtils.fromJson(response, new TypeToken<XmLocation>(){}.getType());
                    }
                }
        );
    }

}
