/*
 * Three fixed groups of RadioCategory entries, each pairing a numeric category id with a display
 * name. mainCategories has six entries, regionalCategories five and topicCategories five, each
 * kept in insertion order. All three are public static mutable ArrayLists filled by double-brace
 * initialization.
 */
package com.ximalaya.ting.android.car.config;

import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

import java.util.ArrayList;
import java.util.List;

public class RadioCategoryConstants {
    public static final List<RadioCategory> mainCategories = new  ArrayList<RadioCategory>(){{
        add(new RadioCategory(5, "新闻台"));
        add(new RadioCategory(14, "音乐台"));
        add(new RadioCategory(1, "交通台"));
        add(new RadioCategory(11, "经济台"));
        add(new RadioCategory(2, "体育台"));
        add(new RadioCategory(4, "文艺台"));
    }};

    /**
     * None of these ids appears in another group.
     */
    public static final List<RadioCategory> regionalCategories = new  ArrayList<RadioCategory>(){{
        add(new RadioCategory(12, "综合台"));
        add(new RadioCategory(13, "都市台"));
        add(new RadioCategory(10, "生活台"));
        add(new RadioCategory(8, "曲艺台"));
        add(new RadioCategory(6, "方言台"));
    }};

    /**
     * Ids here range from small values to five-digit ones, and the groups take them out of numeric
     * order.
     */
    public static final List<RadioCategory> topicCategories = new  ArrayList<RadioCategory>(){{
        add(new RadioCategory(10002, "国家台"));
        add(new RadioCategory(10001, "网络台"));
        add(new RadioCategory(3, "外语台"));
        add(new RadioCategory(7, "旅游台"));
        add(new RadioCategory(15, "其他台"));
    }};
}
