/*
 * Fetches the user profile with a GET to the profile URL through CommonRequest, and uses Gson to
 * parse the response body into a ProfileUserInfo for the given callback.
 */
package com.ximalaya.ting.android.opensdk.login.request;

import com.google.gson.Gson;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.login.constant.LoginUrls;
import com.ximalaya.ting.android.opensdk.login.model.ProfileUserInfo;

import java.util.Map;

public class ProfileRequest extends BaseRequest {

    public static void fetchProfile(Map<String, String> params, ResponseCallback<ProfileUserInfo> callback) {
        CommonRequest.baseGetRequest(LoginUrls.getProfileUrl(), params, callback, new IRequestCallBack<ProfileUserInfo>() {
            @Override
            public ProfileUserInfo success(String response) throws Exception {
                // Fields missing from the JSON keep their defaults. Malformed JSON throws, and the
                // exception propagates out of success.
                Gson gson = new Gson();
                ProfileUserInfo userInfo = gson.fromJson(response, ProfileUserInfo.class);
                return userInfo;
            }
        });
    }


}
