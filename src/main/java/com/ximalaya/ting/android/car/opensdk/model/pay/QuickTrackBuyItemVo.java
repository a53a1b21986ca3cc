package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * One batch of tracks to buy together, with its description.
 */
public class QuickTrackBuyItemVo extends XimaIotDataResponse {
    private String description;
    private List<Long> trackIds;

    public String getDescription() {
        return description;
    }

    public List<Long> getTrackIds() {
        return trackIds;
    }
}
