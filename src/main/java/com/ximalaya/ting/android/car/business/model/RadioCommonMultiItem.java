package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;

/**
 * A cell of the radio main page: 1 a radio, 2 the "more" cell (it spans the grid's two columns).
 */
public class RadioCommonMultiItem implements MultiItemEntity {
    private int itemType;
    private IOTRadio radio;

    public RadioCommonMultiItem(int itemType, IOTRadio radio) {
        this.itemType = itemType;
        this.radio = radio;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public IOTRadio getRadio() {
        return radio;
    }
}
