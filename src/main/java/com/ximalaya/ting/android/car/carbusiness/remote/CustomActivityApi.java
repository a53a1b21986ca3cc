/*
 * Makes three GET requests for customized activities: the full list, one activity by id, and a
 * content string for one activity. Each method builds its query map, or passes null for the list,
 * and calls the shared ApiClient with the URL from ApiUrls. It also supplies a parser that turns
 * the JSON body into the wanted type with a fresh Gson instance, and results arrive through the
 * callback.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.customActivity.IotCustomizedActivityBean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CustomActivityApi {

  /**
   * The body is a JSON array parsed straight into an array of beans. The anonymous TypeToken
   * subclass records the array type for Gson.
   */
  public static void getCustomActivities(ResponseCallback<IotCustomizedActivityBean[]> callback) {
    // No query values are sent, so null goes in place of the parameter map.
    ApiClient.getInstance().getRequest(ApiUrls.getCustomizedActivities(), null, callback,
        new ApiClient.ResponseParser<IotCustomizedActivityBean[]>() {
          @Override
          public IotCustomizedActivityBean[] success(String json) throws Exception {
            Type type = new TypeToken<IotCustomizedActivityBean[]>() {}.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void getActivityContent(long activityId, ResponseCallback<String> callback) {
    Map<String, String> params = new HashMap<>();
    params.put("activity_id", String.valueOf(activityId));
    ApiClient.getInstance().getRequest(ApiUrls.allocCustomizedActivity(), params, callback,
        new ApiClient.ResponseParser<String>() {
          @Override
          public String success(String json) {
            // A String target makes Gson read the body as a JSON value and convert it, so a quoted
            // JSON string yields its text without the quotes.
            Type type = new TypeToken<String>() {}.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }

  public static void getCustomActivity(long activityId,
      ResponseCallback<IotCustomizedActivityBean> callback) {
    Map<String, String> params = new HashMap<>();
    // Both lookups by id send the id as the activity_id query value, converted with
    // String.valueOf.
    params.put("activity_id", String.valueOf(activityId));
    ApiClient.getInstance().getRequest(ApiUrls.getCustomizedActivityById(), params, callback,
        new ApiClient.ResponseParser<IotCustomizedActivityBean>() {
          @Override
          public IotCustomizedActivityBean success(String json) throws Exception {
            Type type = new TypeToken<IotCustomizedActivityBean>() {}.getType();
            return new Gson().fromJson(json, type);
          }
        });
  }
}
