/*
 * Holds the user's profile as plain Gson-mapped fields with getters and setters. LoginInfoModel
 * extends it, so these keys sit beside its ret, scope, login_from and token in the same JSON
 * object. The is_verified, is_vip and vip_expired_at keys match those in ProfileUserInfo.
 */
package com.ximalaya.ting.android.opensdk.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's profile as the app keeps it: uid, nickname, avatar in three sizes, and the
 * verified/VIP flags with the VIP expiry (epoch milliseconds).
 */
public class UserInfoModel {

    /**
     * A uid of 0, which is also what Gson leaves when the key is missing, stands for no user.
     */
    @SerializedName("uid")
    private long uid;

    @SerializedName("nickname")
    private String nickname;

    /**
     * The three avatar sizes each have their own key. Any of them may be null when the JSON lacks
     * it.
     */
    @SerializedName("large_logo")
    private String largeLogo;

    @SerializedName("middle_logo")
    private String middleLogo;

    @SerializedName("small_logo")
    private String smallLogo;

    /**
     * The Java name differs from the JSON key, so the annotation alone ties it to is_verified.
     */
    @SerializedName("is_verified")
    private boolean verified;

    @SerializedName("is_vip")
    private boolean vip;

    /**
     * Epoch milliseconds; 0 when absent.
     */
    @SerializedName("vip_expired_at")
    private long vipExpiredAt;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLargeLogo() {
        return largeLogo;
    }

    public void setLargeLogo(String largeLogo) {
        this.largeLogo = largeLogo;
    }

    public String getMiddleLogo() {
        return middleLogo;
    }

    public void setMiddleLogo(String middleLogo) {
        this.middleLogo = middleLogo;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getVipExpiredAt() {
        return vipExpiredAt;
    }

    public void setVipExpiredAt(long vipExpiredAt) {
        this.vipExpiredAt = vipExpiredAt;
    }
}
