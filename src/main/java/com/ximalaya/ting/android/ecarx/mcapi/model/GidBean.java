package com.ximalaya.ting.android.ecarx.mcapi.model;

/**
 * The user the car account logs in as: uid, token and profile.
 */
public class GidBean {
    private long id;
    private String token;
    private String nickName;
    private String avatarUrl;
    private boolean vip;
    private int age;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isVip() {
        return vip;
    }

    public int getAge() {
        return age;
    }
}
