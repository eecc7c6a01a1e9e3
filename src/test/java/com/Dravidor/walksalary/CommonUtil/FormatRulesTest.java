/*
 * Pins the text shown for a moment in time, for a count of seconds and for a countdown, plus the
 * dp to pixel conversion at density 2. Moments are built in the JVM's default time zone, so the
 * expected strings hold in any zone.
 */
package com.Dravidor.walksalary.CommonUtil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The date, time and countdown texts the screens show, and the dp conversion behind dpToPx,
 * dip2px and dp2px.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    /**
     * clear() zeroes every field, milliseconds included, so the result is exact; months are
     * zero-based, as the Calendar constants give them.
     */
    private static long localTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    @Test
    public void dateAndTimeOfAMomentArePaddedToFixedWidth() {
        long t = localTime(2024, Calendar.MARCH, 5, 7, 8, 9);
        assertEquals("2024-03-05", Util.getDateY_M_D(t));
        assertEquals("07:08:09", Util.getTimeHH_mm_ss(t));
        // The last second of the day still gives the same date, so no zone shift moves it into the
        // next day.
        assertEquals(Util.getDateY_M_D(t), Util.getDateY_M_D(localTime(2024, Calendar.MARCH, 5, 23, 59, 59)));
    }

    @Test
    public void secondsCountIsSplitIntoHoursMinutesAndSeconds() {
        assertEquals("00:00:59", Util.getSecondHH_mm_ss(59));
        // 3725 is one hour, two minutes and five seconds.
        assertEquals("01:02:05", Util.getSecondHH_mm_ss(3725));
        // 90000 seconds is 25 hours, and the hour field does not wrap at 24.
        assertEquals("25:00:00", Util.getSecondHH_mm_ss(90000));
    }

    @Test
    public void countdownShowsHoursOnlyFromOneHourUp() {
        assertEquals("02:05", CommonUtils.formatCountdown(125));
        assertEquals("59:59", CommonUtils.formatCountdown(3599));
        // 3599 is the last value shown as minutes and seconds only.
        assertEquals("01:00:00", CommonUtils.formatCountdown(3600));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theThreeDpNamesGiveTheSamePixels() {
        Context context = RuntimeEnvironment.getApplication();
        // xhdpi is density 2, so 10 dp is 20 pixels, and px2dp goes back from 20 to 10.
        assertEquals(20, CommonUtils.dpToPx(10, context));
        assertEquals(20, CommonUtils.dip2px(10, context));
        assertEquals(20, CommonUtils.dp2px(10, context));
        assertEquals(10, Util.px2dp(20, context));
    }
}
