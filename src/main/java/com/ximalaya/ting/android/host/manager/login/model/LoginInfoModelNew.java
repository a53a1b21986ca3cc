package com.ximalaya.ting.android.host.manager.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login service's password and SMS logins: the user's uid and the token that is
 * then exchanged for an access token.
 */
public class LoginInfoModelNew {

    @SerializedName("uid")
    private long uid;

    @SerializedName("token")
    private String token;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
