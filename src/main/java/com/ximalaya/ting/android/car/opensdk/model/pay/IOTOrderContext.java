package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponPay;

import java.util.List;

/**
 * The prepared order: its items, the coupons and the VIP discount that apply, the amounts (total
 * before and pay amount after discounts) and the user's balance.
 */
public class IOTOrderContext extends XimaIotDataResponse {
    private List<IOTOrderItem> orderItemList;
    private IOTCouponPay couponInfo;
    private IOTPrepareVipInfo vipInfo;
    private float totalAmount;
    private String totalAmountStr;
    private String payAmountStr;
    private String xiBalanceAmount;

    public List<IOTOrderItem> getOrderItemList() {
        return orderItemList;
    }

    public IOTCouponPay getCouponInfo() {
        return couponInfo;
    }

    public IOTPrepareVipInfo getVipInfo() {
        return vipInfo;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountStr() {
        return totalAmountStr;
    }

    public String getPayAmountStr() {
        return payAmountStr;
    }

    public void setPayAmountStr(String payAmountStr) {
        this.payAmountStr = payAmountStr;
    }

    public String getXiBalanceAmount() {
        return xiBalanceAmount;
    }
}
