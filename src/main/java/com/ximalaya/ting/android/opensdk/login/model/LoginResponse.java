package com.ximalaya.ting.android.opensdk.login.model;

/**
 * Token reply of a login (QR code or SSO code exchange). A uid of 0 or less means no one was
 * logged in. Field names are the JSON keys.
 */
public class LoginResponse {

    private long uid;
    private String access_token;
    private String refresh_token;
    private long expires_in;
    private String scope;

    public long getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }
}
