package com.ximalaya.ting.android.car.opensdk.model.extra;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * Where the IP address locates the car: its province code and its city (code and name).
 */
public class IOTProvince extends XimaIotDataResponse {
    private long provinceCode;
    private long code;
    private String name;

    public long getProvinceCode() {
        return provinceCode;
    }

    public long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
