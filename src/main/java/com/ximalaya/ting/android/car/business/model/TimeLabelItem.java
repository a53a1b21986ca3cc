package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A time label row (item type 2) of the play history list; type names the period it heads
 * (273 today, 546 the three days before, 819 earlier).
 */
public class TimeLabelItem implements MultiItemEntity {
    private String label;
    private int type;

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public TimeLabelItem(String label, int type) {
        this.label = label;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
