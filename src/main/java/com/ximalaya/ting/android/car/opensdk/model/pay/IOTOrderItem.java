package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * One item of an order, with its unit price.
 */
public class IOTOrderItem extends XimaIotDataResponse {
    private String unitPrice;

    public String getUnitPrice() {
        return unitPrice;
    }
}
