/*
 * Holds a promotional activity parsed by Gson: texts, image paths, a router string, coupons, gifts
 * and integer codes for position, style, type and push rate. isCouponType combines the gift list
 * and three of those codes to pick out one kind of activity. trace carries a call-to-action text
 * with a built-in default. setRouter and setTrace return the bean so they can be chained, as in
 * bean.setRouter(r).setTrace(t), while the other setters return nothing.
 */
package com.ximalaya.ting.android.car.opensdk.model.customActivity;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.opensdk.model.pay.coupon.IOTCouponInfo;
import com.ximalaya.ting.android.car.opensdk.model.pay.gift.IOTGift;
import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

import java.util.List;

public class IotCustomizedActivityBean extends XimaIotDataResponse {
    //活动id
    @SerializedName("id")
    private Long id;
    //活动标题
    @SerializedName("title")
    private String title;

    //活动文案
    @SerializedName("copywriting")
    private String copywriting;

    //活动名叫
    @SerializedName("activity_name")
    private String activityName;

    @SerializedName("router")
    private String router;

    @SerializedName("pic_path")
    private String picPath;

    //活动logo地址
    @SerializedName("logo_path")
    private String logoPath;

    @SerializedName("coupons")
    private List<IOTCouponInfo> coupons;

    /**
     * The integer codes are boxed, so a key absent from the JSON leaves null rather than 0, and
     * isCouponType has to compare them without unboxing.
     */
    @SerializedName("activity_position")
    private Integer activityPosition;

    @SerializedName("activity_style")
    private Integer activityStyle;

    @SerializedName("activity_type")
    private Integer activityType;

    @SerializedName("push_rate")
    private Integer pushRate;

    /**
     * Stays null when the key is absent; isCouponType tests for null exactly, so an empty list
     * sent in the JSON does not count as absent.
     */
    @SerializedName("gift_info_list")
    private List<IOTGift> giftList;

    ///行动号召文案
    private String trace = "去领取";

    public String getActivityName() {
        return activityName;
    }

    public Integer getActivityPosition() {
        return activityPosition;
    }

    public Integer getActivityStyle() {
        return activityStyle;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public List<IOTCouponInfo> getCoupons() {
        return coupons;
    }

    public List<IOTGift> getGiftList() {
        return giftList;
    }

    public Long getId() {
        return id;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public Integer getPushRate() {
        return pushRate;
    }

    public String getRouter() {
        return router;
    }

    public String getTitle() {
        return title;
    }

    public String getTrace() {
        return trace;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityPosition(Integer activityPosition) {
        this.activityPosition = activityPosition;
    }

    public void setActivityStyle(Integer activityStyle) {
        this.activityStyle = activityStyle;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setCoupons(List<IOTCouponInfo> coupons) {
        this.coupons = coupons;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPushRate(Integer pushRate) {
        this.pushRate = pushRate;
    }

    /**
     * Returns this bean so a caller can go on to setTrace in the same expression.
     */
    public IotCustomizedActivityBean setRouter(String router) {
        this.router = router;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the default call-to-action text and returns this bean for chaining.
     */
    public IotCustomizedActivityBean setTrace(String trace) {
        this.trace = trace;
        return this;
    }

    /**
     * True only when giftList is null and activityStyle, activityPosition and activityType all
     * equal 1; Integer.valueOf(1).equals returns false for a null code instead of throwing.
     * Example: codes 1, 1, 1 with no gift list give true, while the same codes with an empty gift
     * list give false.
     */
    public boolean isCouponType() {
        ///领取礼品：gift:null   activity_style：1   activity_position：1   activity_type：1
        return giftList == null && Integer.valueOf(1).equals(activityStyle)
                && Integer.valueOf(1).equals(activityPosition) && Integer.valueOf(1).equals(activityType);
    }


}
