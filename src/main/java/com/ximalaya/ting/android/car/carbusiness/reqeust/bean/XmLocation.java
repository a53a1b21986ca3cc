package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

/**
 * Where the server locates the car: the city (id and name) and its province.
 */
public class XmLocation {
    private long cityId;
    private String cityName;
    private long provinceCode;

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getProvinceCode() {
        return provinceCode;
    }
}
