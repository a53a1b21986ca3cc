package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The prepared order and the tip to show before buying.
 */
public class IOTOrderContextWrapper extends XimaIotDataResponse {
    private IOTOrderContext orderContext;
    private String buyTips;

    public IOTOrderContext getOrderContext() {
        return orderContext;
    }

    public String getBuyTips() {
        return buyTips;
    }
}
