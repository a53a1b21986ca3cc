package com.ximalaya.ting.android.car.carbusiness.module.collect.radio;

import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

/**
 * One collected radio as stored (JSON) under "key_collect_radio": the radio, whether it is among
 * the selected radios, its order number and whether it is pinned.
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

    public void setRadio(IOTRadio radio) {
        this.radio = radio;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public boolean getIsTop() {
        return isTop;
    }
}
