/*
 * Fetches the boot-page advertisement with one GET request through the shared ApiClient and turns
 * the JSON body into an AdvertisementBean with Gson. The result reaches the caller only through
 * the supplied callback.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AdvertisementApi {

  public static void getAdvertisement(ResponseCallback<AdvertisementBean> callback) {
    Map<String, String> params = new HashMap<>();
    // Sent as the literal string "true", since every query value in this map is a String.
    params.put("can_null", "true");
    ApiClient.getInstance().getRequest(ApiUrls.getBootPage(), params, callback,
        new ApiClient.ResponseParser<AdvertisementBean>() {
          @Override
          public AdvertisementBean success(String json) throws Exception {
            Type type = new TypeToken<AdvertisementBean>() {}.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }
}
