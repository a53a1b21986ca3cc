package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

/**
 * One collected radio as the collect list keeps it (stored as JSON): the radio, whether it is
 * selected, its order number and whether it is pinned to the top.
 */
public class RadioCollectWrapper {

    private IOTRadio radio;
    private boolean selected;
    private int orderNum;
    private boolean isTop;

    public RadioCollectWrapper(IOTRadio radio, boolean selected, int orderNum, boolean isTop) {
        this.radio = radio;
        this.selected = selected;
        this.orderNum = orderNum;
        this.isTop = isTop;
    }

    public IOTRadio getRadio() {
        return radio;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public boolean getIsTop() {
        return isTop;
    }
}
