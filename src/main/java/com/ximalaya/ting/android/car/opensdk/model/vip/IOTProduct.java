/*
 * Holds one VIP product from a reply, with every value kept as text, durations and prices
 * included, so callers parse or compare the strings themselves. Nothing here converts or checks a
 * value; each getter returns the field as it was set, or null if the reply left it out.
 */
package com.ximalaya.ting.android.car.opensdk.model.vip;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * A VIP product: its id, duration ("31", "93", "365" days), whether it renews automatically ("y"),
 * its prices and texts.
 */
public class IOTProduct extends XimaIotDataResponse {
    private String productItemId;
    private String productName;
    /**
     * Text, not a number, so compare it with strings such as "31" or parse it before any
     * arithmetic.
     */
    private String durationDays;
    /**
     * Compared as a string with "y"; any other value, null included, means the product does not
     * renew.
     */
    private String isAutoRenew;
    private String introductoryPrice;
    private String productDiscountedPrice;
    private String showPrice;
    private String activityDesc;
    private String guideDesc;

    public String getProductItemId() {
        return productItemId;
    }

    public String getProductName() {
        return productName;
    }

    public String getDurationDays() {
        return durationDays;
    }

    public String getIsAutoRenew() {
        return isAutoRenew;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getProductDiscountedPrice() {
        return productDiscountedPrice;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public String getGuideDesc() {
        return guideDesc;
    }
}
