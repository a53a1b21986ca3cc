package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * Whether the free VIP gift has already been taken.
 */
public class IOTSendVip extends XimaIotDataResponse {
    private boolean hasGot;

    public boolean isHasGot() {
        return hasGot;
    }
}
