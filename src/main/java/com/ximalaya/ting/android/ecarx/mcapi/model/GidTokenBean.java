package com.ximalaya.ting.android.ecarx.mcapi.model;

/**
 * The car account's token: its open id and access token.
 */
public class GidTokenBean {
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
