/*
 * Wraps a list of IOTLive entries in one field with a getter. The list has no default, so it is
 * null until it is filled.
 */
package com.ximalaya.ting.android.car.opensdk.model.live;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;

import java.util.List;

/**
 * The lives of the followed anchors.
 */
public class IOTLiveDynamicContent extends XimaIotDataResponse {
    private List<IOTLive> iotLives;

    public List<IOTLive> getIOTLives() {
        return iotLives;
    }
}
