package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The live stream addresses of a radio station, per format and bit rate.
 */
public class IOTPlayUrl extends XimaIotDataResponse {
    private String aac24;
    private String aac64;
    private String ts24;
    private String ts64;

    public String getAac24() {
        return aac24;
    }

    public String getAac64() {
        return aac64;
    }

    public String getTs24() {
        return ts24;
    }

    public String getTs64() {
        return ts64;
    }
}
