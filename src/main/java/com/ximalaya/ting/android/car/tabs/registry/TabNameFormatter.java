/*
 * Maps five fixed tab titles to list variants with 列表 prefixed; every other title is returned
 * unchanged.
 */
package com.ximalaya.ting.android.car.tabs.registry;

public class TabNameFormatter {

    public static String toListTitle(String title) {
        // A null title throws NullPointerException, because a switch on a String dereferences it.
        switch (title) {
            case "本地":
                return "列表本地";
            case "音乐":
                return "列表音乐";
            case "经济":
                return "列表经济";
            case "新闻":
                return "列表新闻";
            case "国家":
                return "列表国家";
            default:
                return title;
        }
    }

}
