package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * An order placed and paid in one step.
 */
public class IOTPlaceOrderAndMakePaymentResult extends XimaIotDataResponse {
    private String unifiedOrderNo;

    public String getUnifiedOrderNo() {
        return unifiedOrderNo;
    }
}
