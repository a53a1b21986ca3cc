package com.ximalaya.ting.android.car.opensdk.model.live;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * Whether the user follows the anchor of a live.
 */
public class IOTLiveFansFollow extends XimaIotDataResponse {
    private boolean following;

    public boolean getFollowing() {
        return following;
    }
}
