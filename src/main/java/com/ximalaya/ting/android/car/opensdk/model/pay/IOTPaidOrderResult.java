package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A placed order. Its payment QR code stays usable for ORDER_VALID_MILLIS after createTime, which
 * the client stamps when the order arrives.
 */
public class IOTPaidOrderResult extends XimaIotDataResponse {
    private String ximaOrderNo;
    private long createTime;

    public String getXimaOrderNo() {
        return ximaOrderNo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    private static final long ORDER_VALID_MILLIS = 15 * 60 * 1000;

    public boolean isExpire() {
        return System.currentTimeMillis() - createTime >= ORDER_VALID_MILLIS;
    }
}
