/*
 * Checks DateUtil's text forms of the current date and time, its strict parsing of full date-times
 * and its whole-day counts. The time tests compare patterns rather than exact values, because the
 * clock moves while they run.
 */
package com.belsatra.repository.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DateUtilTest {

    /**
     * One hour in milliseconds; hoursAgo subtracts multiples of it from the current time.
     */
    private static final long HOUR = 60L * 60 * 1000;

    private static String hoursAgo(long hours) {
        return DateUtil.date2Str(new Date(System.currentTimeMillis() - hours * HOUR), DateUtil.FORMAT_YMDHMS);
    }

    @Test
    public void todayAndTimeReadAsTheLoginAndIdCardChecksUseThem() {
        Calendar now = Calendar.getInstance();
        // Builds yyyyMMdd as a number; for March 7, 2024 that is 2024*10000 + 3*100 + 7 =
        // 20240307.
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, Integer.parseInt(DateUtil.getYMD()));
        assertTrue(DateUtil.getTimeHM().matches("([01]\\d|2[0-3]):[0-5]\\d"));
    }

    @Test
    public void theLoginTimeKeepsAsciiDigitsInALanguageWithItsOwnDigits() {
        Locale before = Locale.getDefault();
        // Arabic for Egypt formats with its own digits by default, so this checks the time still
        // uses ASCII digits; finally restores the locale for other tests.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            assertTrue(DateUtil.getTimeHM().matches("([01]\\d|2[0-3]):[0-5]\\d"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void parseReadsOnlyRealDatesInTheFullFormat() {
        assertEquals("2024-02-29 13:05:09",
                DateUtil.date2Str(DateUtil.parse("2024-02-29 13:05:09"), DateUtil.FORMAT_YMDHMS));
        // 2023 is not a leap year, so February 29 must be rejected rather than rolled into March.
        assertNull(DateUtil.parse("2023-02-29 00:00:00"));
        // A date without a time part does not match the full format and yields null.
        assertNull(DateUtil.parse("2024-02-28"));
    }

    @Test
    public void countDaysCountsWholeDaysSinceTheTime() {
        // 3*24+5 = 77 hours ago counts as 3 whole days; 23 hours counts as 0.
        assertEquals(3, DateUtil.countDays(hoursAgo(3 * 24 + 5)));
        assertEquals(0, DateUtil.countDays(hoursAgo(23)));
        // what the transaction list counts for a bill made today: days since tomorrow's midnight
        String tomorrow = DateUtil.date2Str(DateUtil.addDay(new Date(), 1), DateUtil.FORMAT_YMD) + " 00:00:00";
        // A time after now, such as tomorrow's midnight, counts as 0 days.
        assertEquals(0, DateUtil.countDays(tomorrow));
        String eightDaysAgoPlusOne = DateUtil.date2Str(DateUtil.addDay(new Date(), -7), DateUtil.FORMAT_YMD) + " 00:00:00";
        assertEquals(7, DateUtil.countDays(eightDaysAgoPlusOne));
    }
}
