/*
 * A fixed list of twelve City entries, each built from a code string and a display name. It is
 * filled by double-brace initialization into a public static ArrayList. The list is mutable, so a
 * change made through this field is seen by every reader.
 */
package com.ximalaya.ting.android.car.config;

import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityConstants {
    public static final List<City> cities = new ArrayList<City>(){{
        add(new City("43_110000_1100", "北京"));
        add(new City("43_330000_3301", "杭州"));
        add(new City("43_440000_4401", "广州"));
        add(new City("43_510000_5101", "成都"));
        add(new City("43_320000_3205", "苏州"));
        add(new City("43_440000_4403", "深圳"));
        add(new City("43_320000_3201", "南京"));
        add(new City("43_120000_1200", "天津"));
        add(new City("43_500000_5000", "重庆"));
        add(new City("43_350000_3502", "厦门"));
        add(new City("43_420000_4201", "武汉"));
        add(new City("43_610000_6101", "西安"));
    }};
}
