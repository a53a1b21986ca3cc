/*
 * Holds a token pair and its uid as Gson maps them from snake_case JSON; the fields are set
 * through setters or parsing with no checks, so empty or null values pass through unchanged.
 */
package com.ximalaya.ting.android.opensdk.model.token;

import com.google.gson.annotations.SerializedName;

/**
 * An access token handed to the player service. An empty uid means nobody is logged in.
 */
public class AccessToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Stays 0 when "expires_in" is missing, since Gson keeps an unset primitive's default.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * A string, not a number, so the empty value named in the class comment can be held.
     */
    @SerializedName("uid")
    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
