package com.ximalaya.ting.android.car.opensdk.model.pay.gift;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;

/**
 * A gift of an activity (for example an album free for a time).
 */
public class IOTGift extends XimaIotDataResponse {
    private String title;
    private IOTCover cover;

    public String getTitle() {
        return title;
    }

    public IOTCover getCover() {
        return cover;
    }
}
