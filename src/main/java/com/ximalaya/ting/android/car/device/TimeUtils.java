/*
 * Formats durations and clock times as text and counts whole days between two millisecond
 * timestamps.
 */
package com.ximalaya.ting.android.car.device;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatDuration(final long duration) {
        long queueCap = duration;
        // Splits milliseconds into days, hours, minutes and seconds; e.g. 3,725,000 ms gives 1 h,
        // 2 min, 5 s.
        long days = queueCap / 86400000L;
        long remaining = queueCap - (days * 86400000L);
        long hours = (remaining / 3600000L);
        remaining = (remaining - (hours * 3600000L));
        long minutes = (remaining / 60000L);
        long seconds = (remaining - (minutes * 60000L)) / 1000L;
        StringBuilder stringBuilder = new StringBuilder();
        // Zero parts are left out and nothing is padded, so that example prints "1:2:5" and 0 or
        // less prints an empty string.
        if (days > 0) stringBuilder.append(days).append(":");
        if (hours > 0) stringBuilder.append(hours).append(":");
        if (minutes > 0) stringBuilder.append(minutes).append(":");
        if (seconds > 0) stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

    /**
     * 将秒转换成 hh:mm:ss 格式，不足一小时为 mm:ss
     */
    public static String formatMinuteSecond(long seconds) {
        long tmpSeconds = seconds;
        // E.g. 3725 s gives hour 1, minute 2, second 5 and prints "01:02:05"; 125 s prints
        // "02:05".
        long hour = tmpSeconds / 60 / 60;
        long minute = tmpSeconds / 60 % 60;
        long second = tmpSeconds % 60;
        if (hour == 0) {
            return String.format(Locale.getDefault(), "%s:%s", (minute < 10 ? "0" + minute : minute + ""), (second < 10 ? "0" + second : second + ""));
        } else {
            return String.format(Locale.getDefault(), "%s:%s:%s",
                    (hour < 10 ? "0" + hour : hour + ""),
                    (minute < 10 ? "0" + minute : minute + ""),
                    (second < 10 ? "0" + second : second + ""));
        }
    }

    public static String formatHourMinute(long timestamp){
        if(timestamp<=0){
            return "";
        }
        // Uses the default time zone and locale, so the same timestamp prints differently across
        // zones.
        return new SimpleDateFormat("HH:mm").format(new Date(timestamp));
    }

    public static long daysBetween(long from, long to) {
        // Truncates to whole seconds, then rounds away from zero: 1 s apart is 1 day, exactly
        // 86,400 s is 1, and -1 s is -1.
        long time = (to - from) / 1000L;
        double daysF = time >= 0 ? Math.ceil(time / 86400.0) : Math.floor(time / 86400.0);
        return (long)daysF;
    }

    public static String trimTimeString(String timeString) {
        if (TextUtils.isEmpty(timeString)) {
            return timeString;
        }
        String[] result = timeString.split(":");
        if (result.length < 2) {
            return timeString;
        } else {
            // Keeps the last two colon fields, e.g. "01:02:05" becomes "02:05"; input with fewer
            // fields comes back unchanged.
            return result[result.length - 2] + ":" + result[result.length - 1];
        }
    }
}
