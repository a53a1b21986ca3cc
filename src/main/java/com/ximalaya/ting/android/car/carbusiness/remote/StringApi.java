/*
 * Sends one GET request to the URL from ApiUrls.uploadLoginDate with no parameter map. Gson reads
 * the body as a JSON value and converts it to a String, which is passed to the callback.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;

import java.lang.reflect.Type;

public class StringApi {

  public static void fetchString(ResponseCallback<String> callback) {
    ApiClient.getInstance().getRequest(ApiUrls.uploadLoginDate(), null, callback,
        new ApiClient.ResponseParser<String>() {
          @Override
          public String success(String json) throws Exception {
            Type type = new TypeToken<String>() {}.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }
}
