package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

/**
 * Where the server locates the car: the city (id and name) and its province.
 */
public class XmLocation {
    private int cityId;
    private String cityName;
    private long provinceCode;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getProvinceCode() {
        return provinceCode;
    }
}
