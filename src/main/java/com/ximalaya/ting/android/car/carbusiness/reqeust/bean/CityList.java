package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of China the server knows.
 */
public class CityList {
    private List<City> chinaCityList;

    public List<City> getChinaCityList() {
        return chinaCityList;
    }

    /**
     * The cities of the list whose name contains the keyword, in list order. An empty keyword or a
     * missing list finds none.
     */
    public static List<City> search(String keyword, List<City> cities) {
        List<City> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || cities == null) {
            return result;
        }
        String word = keyword.trim();
        for (City city : cities) {
            if (city != null && city.getName() != null && !word.isEmpty() && city.getName().contains(word)) {
                result.add(city);
            }
        }
        return result;
    }
}
