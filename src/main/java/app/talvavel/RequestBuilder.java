/*
 * Creates OkHttp POST request builders that carry the parameter map either as a JSON object or as
 * a form-encoded body. Both paths end by setting an Authorization header from the device id.
 */
package app.talvavel;

import com.ximalaya.ting.android.opensdk.httputil.params.UrlParams;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.Map;

import org.json.JSONObject;

public class RequestBuilder {

    /**
     * Build request with a JSON body.
     */
    public static Request.Builder buildJsonRequest(String url, String devId, Map<String, String> params) {
        String jsonBody = new JSONObject(params).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        addAuthHeader(builder, devId);
        return builder;
    }

    /**
     * Build request with a form-urlencoded body.
     */
    public static Request.Builder buildFormRequest(String url, String devId, Map<String, String> params) {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        UrlParams.normalize(params);
        RequestBody body = RequestBody.create(mediaType, UrlParams.toQueryString(params));
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        addAuthHeader(builder, devId);
        return builder;
    }

    /**
     * Adds the "Bearer " prefix only when it is missing: "abc" becomes "Bearer abc", while "Bearer
     * abc" passes unchanged. header() replaces any earlier Authorization value, and a null devId
     * throws.
     */
    public static Request.Builder addAuthHeader(Request.Builder builder, String devId) {
        if (!devId.startsWith("Bearer")) {
            builder.header("Authorization", "Bearer " + devId);
        } else {
            builder.header("Authorization", devId);
        }
        return builder;
    }
}
