/*
 * Static helpers that compare an epoch-millisecond time against moments derived from the current
 * local clock.
 */
package com.ximalaya.ting.android.car.business.module.history;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期的计算工具
 */
public class HistoryDateUtils {
    /**
     * true表示输入的时间在最近的3天
     */
    public static boolean isWithinLastThreeDays(long time) {
        Date date = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        // The threshold is exactly three days before now, not midnight, so at 10:00 a time at
        // 09:00 three days back gives false.
        calender.add(Calendar.DAY_OF_YEAR, -3);
        return time > calender.getTimeInMillis();
    }

    /**
     * 判断时间是否在今天
     */
    public static boolean isToday(long time) {
        Date date = new Date();
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        // This resets to local midnight today, so any later time counts as today, including future
        // ones.
        calender.set(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), 0, 0, 0);
        calender.set(Calendar.MILLISECOND, 0);
        return time >= calender.getTimeInMillis();
    }


}
