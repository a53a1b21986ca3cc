/*
 * Requests radio lists, single radios, radio schedules and an FM-frequency lookup from the
 * smart-device API. Each method builds a string map of form fields and picks a URL from ApiUrls,
 * some of which carry an ID in the path. It then posts through the shared ApiClient with the
 * caller's callback and an anonymous ResponseParser. Each parser decodes the response string with
 * a new Gson instance and a TypeToken for the exact type the callback expects. No nonce or
 * timestamp is put into these maps.
 */
package com.ximalaya.ting.android.car.carbusiness.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.carbusiness.params.IotDataUtils;
import com.ximalaya.ting.android.car.http.ApiClient;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioApi {

    /**
     * 根据电台分类ID获取电台列表
     *
     * @param categoryId 电台分类ID
     * @param offset     页码
     * @param limit      每页数量
     * @param callback   回调
     */
    public static void loadCategoryRadios(long categoryId,
                                          int offset,
                                          int limit,
                                          final ResponseCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> params = new HashMap<>();
        // The caller's offset is not sent raw; IotDataUtils.toPageOffset produces the string that
        // is posted. The limit is sent as its plain decimal value.
        params.put("offset", IotDataUtils.toPageOffset(offset));
        params.put("limit", String.valueOf(limit));
        // The category ID goes into the URL path rather than the form fields: category 5 posts to
        // .../radio-categories/5/radios.
        ApiClient.getInstance().postRequest(ApiUrls.getRadioCategoryRadios(categoryId),
                params, callback, new ApiClient.ResponseParser<IOTPage<IOTRadio>>() {
                    @Override
                    public IOTPage<IOTRadio> success(String response) {
                        // The TypeToken subclass is needed because IOTPage<IOTRadio> is generic,
                        // and a plain class literal would lose the IOTRadio element type at
                        // runtime.
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 根据行政区域编码获得该区域的本地电台
     *
     * @param areaCode 行政区域编码
     * @param offset   页码
     * @param limit    每页数量
     * @param callback 回调
     */
    public static void loadLocalRadiosByArea(String areaCode, int offset, int limit,
                                             final ResponseCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> params = new HashMap<>();
        // Here the area code first goes through IotDataUtils.extractCodeFromKey, whereas
        // loadAreaRadios sends its areaCode unchanged.
        params.put("area_code", IotDataUtils.extractCodeFromKey(areaCode));
        params.put("offset", IotDataUtils.toPageOffset(offset));
        params.put("limit", String.valueOf(limit));
        // Same endpoint as loadLocalRadios. The only difference in the request is the extra
        // area_code field.
        ApiClient.getInstance().postRequest(ApiUrls.getLocalRadios(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTRadio>>() {
                    @Override
                    public IOTPage<IOTRadio> success(String response) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }


    /**
     * 根据行政区域编码获得联网电台列表
     *
     * @param areaCode 行政区域编码
     * @param offset   页码
     * @param limit    每页数量
     * @param callback 回调
     */
    public static void loadAreaRadios(String areaCode, int offset, int limit,
                                      final ResponseCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> params = new HashMap<>();
        // areaCode is stored exactly as received; the value is not transformed before it is
        // posted.
        params.put("area_code", areaCode);
        params.put("offset", IotDataUtils.toPageOffset(offset));
        params.put("limit", String.valueOf(limit));
        ApiClient.getInstance().postRequest(ApiUrls.getAreaRadios(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTRadio>>() {
                    @Override
                    public IOTPage<IOTRadio> success(String response) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }


    /**
     * 获得本地电台
     *
     * @param offset   页码
     * @param limit    每页数量
     * @param callback 回调
     */
    public static void loadLocalRadios(int offset, int limit,
                                       final ResponseCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", IotDataUtils.toPageOffset(offset));
        params.put("limit", String.valueOf(limit));
        ApiClient.getInstance().postRequest(ApiUrls.getLocalRadios(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTRadio>>() {
                    @Override
                    public IOTPage<IOTRadio> success(String response) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 获取联网电台
     *
     * @param offset   页码
     * @param limit    每页数量
     * @param callback 回调
     */
    public static void loadNetworkRadios(int offset, int limit,
                                         final ResponseCallback<IOTPage<IOTRadio>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("offset", IotDataUtils.toPageOffset(offset));
        params.put("limit", String.valueOf(limit));
        ApiClient.getInstance().postRequest(ApiUrls.getNetworkRadios(), params, callback,
                new ApiClient.ResponseParser<IOTPage<IOTRadio>>() {
                    @Override
                    public IOTPage<IOTRadio> success(String response) {
                        Type type = new TypeToken<IOTPage<IOTRadio>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 根据电台ID获取电台详情（一次只获取一个详情）
     *
     * @param id       电台id
     * @param callback 回调
     */
    public static void loadRadio(long id, final ResponseCallback<IOTRadio> callback) {
        // There are no form fields, because the radio ID travels only in the URL path: 42 gives
        // .../radios/42. An empty map is still passed so postRequest gets a non-null parameter
        // map.
        HashMap<String, String> hashMap = new HashMap<>();
        ApiClient.getInstance().postRequest(ApiUrls.getRadio(id), hashMap,
                callback, new ApiClient.ResponseParser<IOTRadio>() {
                    @Override
                    public IOTRadio success(String response) {
                        Type type = new TypeToken<IOTRadio>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 根据电台IDS获取电台详情，key为电台的id
     *
     * @param radioIds 电台IDs
     * @param callback 回调
     */
    public static void loadRadiosByIds(String radioIds,
                                       final ResponseCallback<Map<String, IOTRadio>> callback) {
        Map<String, String> params = new HashMap<>();
        // radioIds is one string sent as is, so any joining of several IDs into it is done by the
        // caller.
        params.put("ids", radioIds);
        ApiClient.getInstance().postRequest(ApiUrls.getRadios(), params, callback,
                new ApiClient.ResponseParser<Map<String, IOTRadio>>() {
                    @Override
                    public Map<String, IOTRadio> success(String response) {
                        // The response is read as a JSON object keyed by strings, so the callback
                        // receives the radio IDs as text keys, not as numbers.
                        Type type = new TypeToken<Map<String, IOTRadio>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 电台下的直播日程表
     *
     * @param radioId  电台ID
     * @param weekday  星期
     * @param callback 回调
     */
    public static void loadRadioSchedules(long radioId, String weekday,
                                          final ResponseCallback<List<IOTSchedule>> callback) {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so in either case the weekday field is
        // left out of the request.
        if (!TextUtils.isEmpty(weekday)) {
            params.put("weekday", weekday);
        }
        // The radio ID is sent twice, once in the URL path and once as the id form field.
        params.put("id", String.valueOf(radioId));
        ApiClient.getInstance().postRequest(ApiUrls.getRadioSchedules(radioId), params,
                callback, new ApiClient.ResponseParser<List<IOTSchedule>>() {
                    @Override
                    public List<IOTSchedule> success(String response) {
                        Type type = new TypeToken<List<IOTSchedule>>() {
                        }.getType();
                        return new Gson().fromJson(response, type);
                    }
                });
    }

    /**
     * 根据行政区域编码获FM频率电台
     *
     * @param fm       FM频率
     * @param city     城市编码
     * @param callback 回调
     */
    public static void loadFmRadio(float fm, int city,
                                   final ResponseCallback<IOTRadio> callback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf(float) always includes a decimal point, so 97.5f is sent as "97.5" and
        // 100f as "100.0".
        params.put("fm", String.valueOf(fm));
        // Two zeros are appended to the decimal city value: city 3101 becomes area_code "310100".
        params.put("area_code", String.valueOf(city) + "00");
        ApiClient.getInstance().postRequest(ApiUrls.getAreaFmRadio(), params,
                callback, new ApiClient.ResponseParser<IOTRadio>() {
                    @Override
                    public IOTRadio success(String response) {
                        // The response is parsed as a list even though the callback expects a
                        // single radio.
                        Type type = new TypeToken<List<IOTRadio>>() {
                        }.getType();
                        List<IOTRadio> list = new Gson().fromJson(response, type);
                        // When ObjectUtils.isEmpty reports the list empty, the parser returns
                        // null. Otherwise it keeps only the first radio and drops the rest.
                        if (ObjectUtils.isEmpty(list)) {
                            return null;
                        } else {
                            return list.get(0);
                        }
                    }
                });
    }
}
