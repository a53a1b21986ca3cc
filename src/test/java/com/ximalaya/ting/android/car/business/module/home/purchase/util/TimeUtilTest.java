/*
 * Checks TimeUtil's handling of "HH:mm" on-air windows against the current clock: whether now
 * falls inside a window, a window's length in milliseconds, the time elapsed since its start, and
 * the "HH:mm:ss" text for a duration. The first test builds its windows relative to now, so its
 * assertions hold at any time of day.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    private static final int MINUTE = 60 * 1000;

    /**
     * Gives the wall-clock minute that lies the given number of minutes from now. The cast makes
     * the millisecond offset a long before it is added to currentTimeMillis.
     */
    private static String clock(int minutesFromNow) {
        return new SimpleDateFormat("HH:mm", Locale.US)
                .format(new Date(System.currentTimeMillis() + minutesFromNow * (long) MINUTE));
    }

    @Test
    public void onAirWindowAndElapsedTime() {
        String start = clock(-30);
        String end = clock(30);
        assertTrue(TimeUtil.isInTimeRange(start, end));
        assertEquals(60 * MINUTE, TimeUtil.getDuration(start, end));
        int elapsed = TimeUtil.getElapsedTime(start);
        // The start is cut to the whole minute, so the elapsed time is 30 minutes plus the seconds
        // of the current minute. At 10:15:40 the start is 09:45 and the elapsed time is 30 min 40
        // s, which lies within [30, 31) minutes.
        assertTrue(elapsed >= 30 * MINUTE && elapsed < 31 * MINUTE);
        assertFalse(TimeUtil.isInTimeRange(clock(-120), clock(-60)));
        assertFalse(TimeUtil.isInTimeRange(clock(60), clock(120)));
    }

    @Test
    public void windowsPastMidnightEmptyAndScheduleTexts() {
        // The window 23:30 to 00:30 crosses midnight and still counts as one hour, 3,600,000 ms.
        assertEquals(60 * MINUTE, TimeUtil.getDuration("23:30", "00:30"));
        // Equal ends make an empty window, shown as 00:00:00.
        assertEquals(0, TimeUtil.getDuration("08:00", "08:00"));
        assertEquals("00:00:00", TimeUtil.formatTime(TimeUtil.getDuration("08:00", "08:00")));
        assertFalse(TimeUtil.isInTimeRange("08:00", "08:00"));
        // A schedule's "yy:MM:dd:HH:mm" is read by its last two fields.
        assertEquals(90 * MINUTE, TimeUtil.getDuration("24:05:01:10:00", "24:05:01:11:30"));
        // An empty start gives a length of 0.
        assertEquals(0, TimeUtil.getDuration("", "11:30"));
        assertFalse(TimeUtil.isInTimeRange(null, "11:30"));
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", TimeUtil.formatTime(3725 * 1000));
    }
}
