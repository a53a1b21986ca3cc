/*
 * Holds the VIP part of a prepared order. setVipUser writes the same useVip field that isUseVip
 * reads, despite the different name.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * Whether the order uses the VIP discount, and its rate.
 */
public class IOTPrepareVipInfo extends XimaIotDataResponse {
    private boolean useVip;
    private float vipDiscountRate;

    public boolean isUseVip() {
        return useVip;
    }

    public void setVipUser(boolean useVip) {
        this.useVip = useVip;
    }

    public float getVipDiscountRate() {
        return vipDiscountRate;
    }

    public void setVipDiscountRate(float vipDiscountRate) {
        this.vipDiscountRate = vipDiscountRate;
    }
}
