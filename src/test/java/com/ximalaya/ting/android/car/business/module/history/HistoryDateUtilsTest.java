/*
 * Checks HistoryDateUtils' day windows at their edges: isToday against local midnight, and
 * isWithinLastThreeDays one minute either side of exactly three days before now.
 */
package com.ximalaya.ting.android.car.business.module.history;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class HistoryDateUtilsTest {

    /**
     * Zeroes every field below the day, so the result is the first millisecond of today in the
     * default time zone.
     */
    private static long midnightToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void todayStartsAtLocalMidnight() {
        long midnight = midnightToday();
        assertTrue(HistoryDateUtils.isToday(midnight));
        assertTrue(HistoryDateUtils.isToday(System.currentTimeMillis()));
        // One millisecond earlier falls on yesterday, so isToday must reject it.
        assertFalse(HistoryDateUtils.isToday(midnight - 1));
    }

    @Test
    public void lastThreeDaysCountBackFromNow() {
        long day = 24L * 3600 * 1000;
        assertTrue(HistoryDateUtils.isWithinLastThreeDays(System.currentTimeMillis() - 3 * day + 60_000));
        assertFalse(HistoryDateUtils.isWithinLastThreeDays(System.currentTimeMillis() - 3 * day - 60_000));
    }
}
