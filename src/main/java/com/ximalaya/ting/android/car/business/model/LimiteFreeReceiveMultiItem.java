package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.pay.gift.IOTGift;

/**
 * A gift row of the limited-free dialog (its only item type, 1).
 */
public class LimiteFreeReceiveMultiItem implements MultiItemEntity {
    private IOTGift gift;

    public IOTGift getGift() {
        return gift;
    }

    public LimiteFreeReceiveMultiItem(IOTGift gift) {
        this.gift = gift;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
