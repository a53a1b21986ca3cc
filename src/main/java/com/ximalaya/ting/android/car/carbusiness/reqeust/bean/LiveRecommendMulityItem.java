/*
 * Holds one cell of a multi-type list. The type given to the constructor comes back unchanged from
 * getItemType, which the list adapter reads to choose a layout, and getIOTLive hands back the
 * wrapped live.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

/**
 * A cell of a live category page: 1 a live, 2 the "more" cell.
 */
public class LiveRecommendMulityItem implements MultiItemEntity {
    private int itemType;
    private IOTLive iotLive;
    private int channelId;

    public IOTLive getIOTLive() {
        return iotLive;
    }

    public LiveRecommendMulityItem(int itemType, IOTLive iotLive, int channelId) {
        this.itemType = itemType;
        this.iotLive = iotLive;
        this.channelId = channelId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
