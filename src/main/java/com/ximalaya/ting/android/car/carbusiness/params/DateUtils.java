/*
 * Maps today's or yesterday's day of week to a pair of a zero-based index, counting from Sunday,
 * and a short English name, and formats timestamps and floats as text. Each formatter is built
 * anew on every call and uses the device's default locale and time zone.
 */
package com.ximalaya.ting.android.car.carbusiness.params;

import android.util.Pair;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Unknown values fall back to the Sunday pair, so the index is always 0 to 6; for example
     * Calendar.WEDNESDAY gives (3, "Wed").
     */
    private static Pair<Integer, String> toWeekdayPair(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return new Pair<>(0, "Sun");
            case Calendar.MONDAY:
                return new Pair<>(1, "Mon");
            case Calendar.TUESDAY:
                return new Pair<>(2, "Tues");
            case Calendar.WEDNESDAY:
                return new Pair<>(3, "Wed");
            case Calendar.THURSDAY:
                return new Pair<>(4, "Thur");
            case Calendar.FRIDAY:
                return new Pair<>(5, "Fri");
            case Calendar.SATURDAY:
                return new Pair<>(6, "Sat");
            default:
                return new Pair<>(0, "Sun");
        }
    }

    private static Pair<Integer, String> getWeekdayAfterDays(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        // Shifts the current date by offsetDays days, so -1 on a Monday gives Calendar.SUNDAY and
        // the pair (0, "Sun").
        calendar.add(Calendar.DAY_OF_WEEK, offsetDays);
        return toWeekdayPair(calendar.get(Calendar.DAY_OF_WEEK));
    }

    public static Pair<Integer, String> getYesterdayWeekday() {
        return getWeekdayAfterDays(-1);
    }

    public static Pair<Integer, String> getTodayWeekday() {
        return getWeekdayAfterDays(0);
    }

    public static String formatDateTime(long timestampMillis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm")
                .format(new Date(timestampMillis));
    }

    public static String formatCurrentDate() {
        return new SimpleDateFormat("yyyy/MM/dd")
                .format(new Date(System.currentTimeMillis()));
    }

    /**
     * Keeps at most two decimals and drops trailing zeros: 3.14159 gives "3.14" and 2.0 gives "2".
     */
    public static String formatDecimal(float value) {
        return new DecimalFormat("#.##").format(value);
    }
}
