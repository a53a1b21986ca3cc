package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The amount to pay once a coupon and the VIP discount are applied.
 */
public class IOTPaidCalculateResult extends XimaIotDataResponse {
    private String payAmountStr;

    /**
     * Puts the computed amount into the prepared order.
     */
    public void changeIotOrderContext(IOTOrderContext orderContext) {
        if (orderContext != null) {
            orderContext.setPayAmountStr(payAmountStr);
        }
    }
}
