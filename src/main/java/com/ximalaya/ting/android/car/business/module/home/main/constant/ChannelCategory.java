/*
 * Defines the five curated children's channel categories plus an UNKNOWN fallback. Each one pairs
 * a display title, a numeric server card type code, and normal and active icon drawables, and
 * fromCardType maps a code back to its constant.
 */
package com.ximalaya.ting.android.car.business.module.home.main.constant;

import com.ximalaya.ting.android.car.dg.R;

/**
 * 5 个精选类目
 */
public enum ChannelCategory {
    SLEEP_STORY_LAST("睡前故事", 410, R.drawable.home_img_sleepstory, R.drawable.home_img_sleepstory_active),
    CHILD_SONG("儿歌童谣", 100, R.drawable.home_img_childrhymes, R.drawable.home_img_childrhymes_active),
    FAIRY("童话故事", 101, R.drawable.home_img_fairytales, R.drawable.home_img_fairytales_active),
    GUO_XUE_STARTING("国学启蒙", 103, R.drawable.home_img_sinology, R.drawable.home_img_sinology_active),
    ENGLISH("儿童英语", 104, R.drawable.home_img_english, R.drawable.home_img_english_active),

    /**
     * UNKNOWN uses the two-argument constructor, so both icon resources stay 0, and its code 0
     * matches no curated entry.
     */
    UNKNOWN("unknown", 0);
    private String title = "";

    private int cardType = 0;
    private int iconRes = 0;

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getActiveIconRes() {
        return activeIconRes;
    }

    private int activeIconRes = 0;

    ChannelCategory(String title, int cardType, int iconRes, int activeIconRes) {
        this.title = title;
        this.cardType = cardType;
        this.iconRes = iconRes;
        this.activeIconRes = activeIconRes;
    }

    ChannelCategory(String title, int cardType) {
        this.title = title;
        this.cardType = cardType;
    }

    /**
     * Scans values() in declaration order and returns the first matching code, so 103 gives
     * GUO_XUE_STARTING and an unlisted code such as 999 gives UNKNOWN, never null.
     */
    public static ChannelCategory fromCardType(int cardType) {
        for (ChannelCategory channelCategory : ChannelCategory.values()) {
            if (channelCategory.cardType == cardType) {
                return channelCategory;
            }
        }
        return UNKNOWN;
    }
}
