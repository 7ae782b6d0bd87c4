/*
 * Checks TimeUtils' month.day.year and HH:mm:ss strings for one instant under whole-hour zone
 * offsets.
 */
package com.tallevan.TalleVan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    // 2023-11-14 22:13:20 UTC
    private static final long SECONDS = 1700000000L;

    @Test
    public void dateAndTimeInTheHourZone() {
        // 22:13:20 UTC plus 8 hours is 06:13:20 on the 15th.
        assertEquals("11.15.2023", TimeUtils.getDateString(8, SECONDS));
        // A millisecond value gives the same time as the seconds value.
        assertEquals("06:13:20", TimeUtils.getTimeString(8, SECONDS * 1000));
        assertEquals("17:13:20", TimeUtils.getTimeString(-5, SECONDS));
        assertEquals("22:13:20", TimeUtils.getTimeString(14, SECONDS));
        assertEquals("11.14.2023", TimeUtils.getDateString(-13, SECONDS));
    }
}
