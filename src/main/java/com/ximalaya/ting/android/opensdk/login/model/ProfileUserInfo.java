/*
 * Gson fills this reply of the profile request. Fields without annotations map by their own names,
 * such as avatar_url and is_vip. A missing key leaves the value at 0, false or null.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the profile request. vipExpiredAt is the VIP expiry in epoch milliseconds.
 */
public class ProfileUserInfo {

    private long id;
    private String nickname;
    private String avatar_url;
    private boolean is_verified;
    private boolean is_vip;

    @SerializedName("vip_expired_at")
    private long vipExpiredAt;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    /**
     * The value is returned as a long in epoch milliseconds, and is 0 when the reply lacked
     * vip_expired_at.
     */
    public long isVipExpiredAt() {
        return vipExpiredAt;
    }
}
