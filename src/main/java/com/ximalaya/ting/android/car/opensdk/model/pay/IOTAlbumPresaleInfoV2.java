package com.ximalaya.ting.android.car.opensdk.model.pay;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.math.BigDecimal;

/**
 * How an album can be bought: who may listen (VIP only, free for VIP, paid), the price texts of the
 * VIP and the album offers, and, when a one-step payment is possible, paymentInfo.
 */
public class IOTAlbumPresaleInfoV2 extends XimaIotDataResponse {
    public boolean isVipOnly;
    public boolean isVipFree;
    public boolean isPaid;
    public int priceType;
    public String buyVipDesc;
    public String buyVipDeletePriceDesc;
    public String buyAlbumDesc;
    public String buyAlbumDeletePriceDesc;
    public double price;
    public PaymentInfo paymentInfo;

    /**
     * The payment the server proposes: the channel (8 or 69 pay at once), the coupon to use
     * (couponId 0 = none) and the VIP discount.
     */
    public static class PaymentInfo {
        public int channelTypeId;
        public long couponId;
        public String promoCode;
        public boolean useVipDiscount;
        public BigDecimal vipDiscountRate;
    }
}
