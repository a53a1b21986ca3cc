package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The user's automatic VIP renewal: whether it is signed ("y"), for which product and duration.
 */
public class IOTSignStatus extends XimaIotDataResponse {
    private String isSigned;
    private long itemId;
    private int channelTypeId;
    private String signOrderNo;
    private String durationDays;

    public String getIsSigned() {
        return isSigned;
    }

    public long getItemId() {
        return itemId;
    }

    public int getChannelTypeId() {
        return channelTypeId;
    }

    public String getSignOrderNo() {
        return signOrderNo;
    }

    public String getDurationDays() {
        return durationDays;
    }
}
