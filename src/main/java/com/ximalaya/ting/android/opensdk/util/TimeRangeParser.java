package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.login.request.BaseRequest;

import java.util.Calendar;

/**
 * Where a programme of today's schedule stands, and in which app the SDK runs.
 */
public class TimeRangeParser {

    private static final String MAIN_APP_PACKAGE = "com.ximalaya.ting.android";

    /**
     * For "HH:mm-HH:mm" (an end of 00:00 is midnight): 0 over, 1 on air now, 2 still to come.
     * Each side counts by its last two ':' fields, so "01:08:00" reads as 08:00.
     *
     * @throws IllegalArgumentException for any other form
     */
    public static int getTimeRangeState(String range) {
        String[] parts = range == null ? new String[0] : range.split("-");
        if (parts.length != 2) {
            throw new IllegalArgumentException("time range: " + range);
        }
        int start = minuteOfDay(parts[0]);
        int end = minuteOfDay(parts[1]);
        if (end == 0) {
            end = 24 * 60;
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (minute < start) {
            return 2;
        }
        return minute < end ? 1 : 0;
    }

    private static int minuteOfDay(String time) {
        String[] hm = time.trim().split(":");
        if (hm.length < 2) {
            throw new IllegalArgumentException("time: " + time);
        }
        int hour = Integer.parseInt(hm[hm.length - 2]);
        int minute = Integer.parseInt(hm[hm.length - 1]);
        if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
            throw new IllegalArgumentException("time: " + time);
        }
        return hour * 60 + minute;
    }

    /** Whether the SDK runs inside the main audio app rather than an app built on the SDK. */
    public static boolean isMainApp() {
        return BaseRequest.appContext != null && MAIN_APP_PACKAGE.equals(BaseRequest.appContext.getPackageName());
    }

    public static boolean isSdkMode(Context context) {
        return !MAIN_APP_PACKAGE.equals(context.getPackageName());
    }
}
