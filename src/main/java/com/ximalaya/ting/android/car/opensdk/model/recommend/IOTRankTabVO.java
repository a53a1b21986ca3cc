package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A rank list tab: its id, name and what it ranks (contentType 1 tracks, 2 albums, 3 anchors).
 */
public class IOTRankTabVO extends XimaIotDataResponse {
    public Integer rankId;
    public String rankName;
    public int contentType;

    public Integer getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public int getContentType() {
        return contentType;
    }
}
