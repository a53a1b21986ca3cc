package com.ximalaya.ting.android.car.business.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;

/**
 * A row of the coupon dialog: the header that counts the coupons (item type 2) or a coupon (1).
 */
public class CouponReceiveMultiItem implements MultiItemEntity {
    private int size;
    private IOTCouponInfo iotCouponInfo;

    public int getSize() {
        return size;
    }

    public IOTCouponInfo getIotCouponInfo() {
        return iotCouponInfo;
    }

    public CouponReceiveMultiItem(int size) {
        this.size = size;
    }

    public CouponReceiveMultiItem(IOTCouponInfo iotCouponInfo) {
        this.iotCouponInfo = iotCouponInfo;
    }

    @Override
    public int getItemType() {
        return iotCouponInfo != null ? 1 : 2;
    }
}
