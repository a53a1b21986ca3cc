/*
 * Holds one anchor's fields from an IoT response: id, nickname, small picture address, follower
 * count, a verified flag and ptitle. Each getter and setter reads or writes its field directly
 * with no checks, so a field that is never set keeps its Java default of 0, false or null.
 */
package com.ximalaya.ting.android.car.opensdk.model.album;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * An anchor as the IoT API describes it: in album details, rank lists and search results.
 */
public class IOTAnnouncer extends XimaIotDataResponse {
    private long id;
    private String nickname;
    private String smallPic;
    private long followerCount;
    private boolean isVerified;
    private String ptitle;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getPtitle() {
        return ptitle;
    }
}
