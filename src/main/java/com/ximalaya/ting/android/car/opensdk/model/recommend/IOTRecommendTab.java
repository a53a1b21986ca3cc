package com.ximalaya.ting.android.car.opensdk.model.recommend;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A tab of the recommend page; tabType picks the page (1 customized, 2 albums, 3 ranks, 4 cards).
 */
public class IOTRecommendTab extends XimaIotDataResponse {
    private long tabId;
    private String tabName;
    private int tabType;

    public long getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }
}
