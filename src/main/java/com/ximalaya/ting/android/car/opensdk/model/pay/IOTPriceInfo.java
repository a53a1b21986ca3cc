package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * One price of an album: the price after discount and its unit.
 */
public class IOTPriceInfo extends XimaIotDataResponse {
    private double discountedPrice;
    private String priceUnit;

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }
}
