package com.ximalaya.ting.android.car.business.model;

/**
 * How often something was shown on a day (time is the day, as the callers format it).
 */
public class CountbyTime {
    private int count;
    private String time;

    public int getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public CountbyTime(int count, String time) {
        this.count = count;
        this.time = time;
    }

    public CountbyTime setCount(int count) {
        this.count = count;
        return this;
    }
}
