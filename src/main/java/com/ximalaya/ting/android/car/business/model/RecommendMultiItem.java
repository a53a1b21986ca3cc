package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTCardVO;

/**
 * A card of the recommend card page; the item type is the card's layout (its card style).
 */
public class RecommendMultiItem implements MultiItemEntity {
    private int itemType;
    private IOTCardVO iotCardVO;

    public IOTCardVO getIOTCardVO() {
        return iotCardVO;
    }

    public RecommendMultiItem(int itemType, IOTCardVO iotCardVO) {
        this.itemType = itemType;
        this.iotCardVO = iotCardVO;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
