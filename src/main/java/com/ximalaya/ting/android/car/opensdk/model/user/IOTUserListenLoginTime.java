package com.ximalaya.ting.android.car.opensdk.model.user;

import com.ximalaya.ting.android.car.opensdk.model.XimaIotDataResponse;

/**
 * The user's listening time (ms) and login days, this month and in all. flag1 and flag2 are the
 * page's toggles between the month and the total figure; they are not part of the reply.
 */
public class IOTUserListenLoginTime extends XimaIotDataResponse {
    private long monthListenTime;
    private long allListenTime;
    private int monthLoginDays;
    private int allLoginTime;
    private transient boolean flag1;
    private transient boolean flag2;

    public long getMonthListenTime() {
        return monthListenTime;
    }

    public long getAllListenTime() {
        return allListenTime;
    }

    public int getMonthLoginDays() {
        return monthLoginDays;
    }

    public int getAllLoginTime() {
        return allLoginTime;
    }

    public boolean isFlag1() {
        return flag1;
    }

    public boolean isFlag2() {
        return flag2;
    }

    public void reverseFlag1() {
        flag1 = !flag1;
    }

    public void reverseFlag2() {
        flag2 = !flag2;
    }
}
