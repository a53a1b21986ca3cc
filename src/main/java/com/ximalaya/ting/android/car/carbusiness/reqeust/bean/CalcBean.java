package com.ximalaya.ting.android.car.carbusiness.reqeust.bean;

/**
 * A sort option of an album list: the key sent to the server, its label and its icon.
 */
public class CalcBean {
    private String key;
    private String label;
    private int iconRes;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public CalcBean(String key, String label, int iconRes) {
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
    }
}
