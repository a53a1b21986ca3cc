package com.ximalaya.ting.android.ecarx.mcapi;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.httputil.ApiException;

import g.a0;
import g.b0;
import g.v;

import java.util.Map;

import org.json.JSONObject;

public class McRequestBuilder {

    /**
     * 默认构造带JSON参数的请求
     */
    public static a0.a_2 buildJsonRequest(String url, String token, Map<String, String> params)
            throws ApiException {
        // Every entry becomes a string member of one flat JSON object.
        JSONObject object = new JSONObject(params);
        String body = object.toString();
        b0 requestBody = b0.a(v.b("application/json; charset=utf-8"), body);
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        builder.a(requestBody);
        return addCommonHeaders(builder, token);
    }

    /**
     * Authorization is sent only for a non-empty token. The remaining headers are set on every
     * request.
     */
    public static a0.a_2 addCommonHeaders(a0.a_2 builder, String token) {
        if (!TextUtils.isEmpty(token)) {
            builder.b("Authorization", token);
        }
        builder.b("X-APP-ID", "YOUR_APP_ID");
        builder.b("X-ENV-TYPE", "production");
        builder.b("Content-Type", "application/json");
        builder.b("Accept", "application/json;responseformat=99");

        return builder;
    }
}
