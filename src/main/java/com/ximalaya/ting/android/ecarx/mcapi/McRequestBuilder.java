/*
 * Builds OkHttp POST request builders. The body is the given string map serialized as a JSON
 * object, and a fixed set of headers is added along with an optional Authorization token.
 */
package com.ximalaya.ting.android.ecarx.mcapi;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.ApiException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.Map;

import org.json.JSONObject;

public class McRequestBuilder {

    /**
     * 默认构造带JSON参数的请求
     */
    public static Request.Builder buildJsonRequest(String url, String token, Map<String, String> params)
            throws ApiException {
        JSONObject object = new JSONObject(params);
        String body = object.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        return addCommonHeaders(builder, token);
    }

    /**
     * header() replaces any earlier value of the same name, so calling this twice leaves one copy
     * of each header. A null or empty token adds no Authorization header.
     */
    public static Request.Builder addCommonHeaders(Request.Builder builder, String token) {
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        builder.header("X-APP-ID", "YOUR_APP_ID");
        builder.header("X-ENV-TYPE", "production");
        builder.header("Content-Type", "application/json");
        builder.header("Accept", "application/json;responseformat=99");

        return builder;
    }
}
