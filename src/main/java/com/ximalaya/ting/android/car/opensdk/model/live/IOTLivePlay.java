package com.ximalaya.ting.android.car.opensdk.model.live;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

/**
 * The FLV stream addresses of a live room.
 */
public class IOTLivePlay extends XimaIotDataResponse {
    private List<String> fly_urls;

    public List<String> getFly_urls() {
        return fly_urls;
    }
}
