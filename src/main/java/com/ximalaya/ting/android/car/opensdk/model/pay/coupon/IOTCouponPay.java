package com.ximalaya.ting.android.car.opensdk.model.pay.coupon;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.ArrayList;

/**
 * The coupons the user can use on an order.
 */
public class IOTCouponPay extends XimaIotDataResponse {
    private ArrayList<IOTCouponInfo> promoCodeList;

    public ArrayList<IOTCouponInfo> getPromoCodeList() {
        return promoCodeList;
    }
}
