/*
 * Holds one coupon offered for an order, as listed in IOTCouponPay. Only couponId and promoCode
 * have setters; every other field is read-only after the object is built.
 */
package com.ximalaya.ting.android.car.opensdk.model.pay.coupon;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A coupon: discountType "VALUE" takes couponValue off the price, "RATE" charges couponRate percent
 * of it. The *Str, showUnit, showValueStr and showTitle fields are the texts to show.
 */
public class IOTCouponInfo extends XimaIotDataResponse {
    /**
     * Boxed, so it is null when the server sends no id; assigning getCouponId to a long without a
     * null check throws on unboxing.
     */
    private Long couponId;
    private String promoCode;
    private String name;
    private String discountType;
    /**
     * Only one of couponValue and couponRate applies, chosen by discountType; the other keeps
     * whatever was sent, 0 when absent.
     */
    private float couponValue;
    private float couponRate;
    private String couponValueStr;
    private String couponRateStr;
    private String showValueStr;
    private String showUnit;
    private String showTitle;
    /**
     * startTime and endTime are plain longs with no unit stated here; nothing in this class
     * compares them with the current time.
     */
    private long startTime;
    private long endTime;
    /**
     * optimal, selected and vipCoupon are flags as sent; nothing here keeps selected true on only
     * one coupon of a list.
     */
    private boolean optimal;
    private boolean selected;
    private boolean vipCoupon;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getName() {
        return name;
    }

    public String getDiscountType() {
        return discountType;
    }

    public float getCouponValue() {
        return couponValue;
    }

    public float getCouponRate() {
        return couponRate;
    }

    public String getCouponValueStr() {
        return couponValueStr;
    }

    public String getCouponRateStr() {
        return couponRateStr;
    }

    public String getShowValueStr() {
        return showValueStr;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isOptimal() {
        return optimal;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVipCoupon() {
        return vipCoupon;
    }
}
