package com.ximalaya.ting.android.car.business.module.home.purchase.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time-of-day windows of radio programmes. A time is an "HH:mm" text; a longer text, such as a
 * schedule's "yy:MM:dd:HH:mm", is read by its last two ':' fields. A window whose end is before
 * its start runs past midnight; a window whose end equals its start is empty. Spans are in
 * milliseconds, the unit of the player's positions they are shown beside. A text that cannot be
 * read gives an empty window.
 */
public class TimeUtil {

    private static final int DAY = 24 * 60 * 60 * 1000;

    /**
     * Whether the current time lies in [start, end).
     */
    public static boolean isInTimeRange(String start, String end) {
        int duration = getDuration(start, end);
        return duration > 0 && getElapsedTime(start) < duration;
    }

    /**
     * Length of the window in ms, e.g. "23:30" to "00:30" gives one hour.
     */
    public static int getDuration(String start, String end) {
        int from = parse(start);
        int to = parse(end);
        if (from < 0 || to < 0) {
            return 0;
        }
        return Math.floorMod(to - from, DAY);
    }

    /**
     * Time in ms from the last time the clock showed start until now.
     */
    public static int getElapsedTime(String start) {
        int from = parse(start);
        if (from < 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int nowOfDay = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60
                + now.get(Calendar.SECOND)) * 1000 + now.get(Calendar.MILLISECOND);
        return Math.floorMod(nowOfDay - from, DAY);
    }

    /**
     * "HH:mm:ss" of a span in ms; hours do not wrap at 24.
     */
    public static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Milliseconds from midnight, or -1.
     */
    private static int parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String[] fields = time.split(":");
        if (fields.length < 2) {
            return -1;
        }
        try {
            int hour = Integer.parseInt(fields[fields.length - 2].trim());
            int minute = Integer.parseInt(fields[fields.length - 1].trim());
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
                return -1;
            }
            return (hour * 60 + minute) * 60 * 1000 % DAY;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
