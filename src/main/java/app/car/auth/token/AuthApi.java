/*
 * Exchanges an authorization code for tokens by POSTing the given params to the code-exchange URL;
 * the parser converts the body to a TokenResponse with a Gson type token before the callback
 * receives it.
 */
package app.car.auth.token;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.JsonUtils;
import com.ximalaya.ting.android.car.carbusiness.url.ApiUrls;
import com.ximalaya.ting.android.car.http.ApiClient;

import app.car.auth.token.model.TokenResponse;

import java.util.Map;

public class AuthApi {
    /**
     * 请求授权码信息
     */
    public static void requestToken(Map<String, String> params, ResponseCallback<TokenResponse> callback) {
        ApiClient.getInstance().postRequest(ApiUrls.codeExchange(), params, callback, new ApiClient.ResponseParser<TokenResponse>() {
            @Override
            public TokenResponse success(String res) throws Exception {
                return JsonUtils.fromJson(res, new TypeToken<TokenResponse>() {}.getType());
            }
        });
    }

}
