package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The state of an order being paid: paid, cancelled, or neither yet.
 */
public class IOTPaidOrderDetailResult extends XimaIotDataResponse {
    private boolean paid;
    private boolean cancelled;

    public boolean isPaid() {
        return paid;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
