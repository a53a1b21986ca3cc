package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import android.text.TextUtils;

/**
 * A city the radio page can be set to. Its code ("43_110000_1100") names it; two cities with the
 * same code are the same city.
 */
public class City {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof City)) {
            return false;
        }
        return TextUtils.equals(code, ((City) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
