package com.ximalaya.ting.android.opensdk.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a login, stored as JSON between runs: the user's profile plus how the login came
 * about (scope, source "QR_CODE" or "SMS_CODE", ret 0 for success) and the session token.
 */
public class LoginInfoModel extends UserInfoModel {

    @SerializedName("ret")
    private int ret;

    @SerializedName("scope")
    private String scope;

    @SerializedName("login_from")
    private String loginFrom;

    @SerializedName("token")
    private String token;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public String getToken() {
        return token;
    }
}
