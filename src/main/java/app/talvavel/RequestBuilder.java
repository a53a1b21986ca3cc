package app.talvavel;

import com.ximalaya.ting.android.opensdk.httputil.helper.ConfigCenter;

import g.a0;
import g.b0;
import g.v;

import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {

    /**
     * Build request with a JSON body.
     */
    public static a0.a_2 buildJsonRequest(String url, String devId, Map<String, String> params) {
        String jsonBody = new JSONObject(params).toString();
        b0 body = b0.a(v.b("application/json; charset=utf-8"), jsonBody);
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        builder.a(body);
        addAuthHeader(builder, devId);
        return builder;
    }

    /**
     * Build request with a form-urlencoded body.
     */
    public static a0.a_2 buildFormRequest(String url, String devId, Map<String, String> params) {
        v mediaType = v.b("application/x-www-form-urlencoded; charset=utf-8");
        ConfigCenter.prepareParams(params);
        b0 body = b0.a(mediaType, ConfigCenter.toFormBody(params));
        a0.a_2 builder = new a0.a_2();
        builder.b(url);
        builder.a(body);
        addAuthHeader(builder, devId);
        return builder;
    }

    public static a0.a_2 addAuthHeader(a0.a_2 builder, String devId) {
        if (!devId.startsWith("Bearer")) {
            builder.b("Authorization", "Bearer " + devId);
        } else {
            builder.b("Authorization", devId);
        }
        return builder;
    }
}
