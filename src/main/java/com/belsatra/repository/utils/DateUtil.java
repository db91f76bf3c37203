package com.belsatra.repository.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the app's formats, in the device's time zone.
 */
public class DateUtil {

    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Hour and minute now, "HH:mm" (the login salt and the login request's "Dates" header).
     */
    public static String getTimeHM() {
        return date2Str(new Date(), "HH:mm");
    }

    /**
     * Today as "yyyyMMdd": digits only, so it compares as a number with other dates in that form.
     */
    public static String getYMD() {
        return date2Str(new Date(), "yyyyMMdd");
    }

    /**
     * Now as "yyyyMMddHHmmss", for file names.
     */
    public static String getTimeString() {
        return date2Str(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * The date as FORMAT_YMD (the name of each day's log file).
     */
    public static String date2Str(Date date) {
        return date2Str(date, FORMAT_YMD);
    }

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * Text in FORMAT_YMDHMS to a date; null when the text is not a date in that form.
     */
    public static Date parse(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_YMDHMS, Locale.getDefault());
        format.setLenient(false);
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Whole days from the time in FORMAT_YMDHMS until now, cut toward zero: 3 days and 5 hours ago
     * gives 3, anything less than a day ago or ahead gives 0, 2 days and 1 hour ahead gives -2.
     */
    public static int countDays(String dateStr) {
        return (int) ((System.currentTimeMillis() - parse(dateStr).getTime()) / DAY_MILLIS);
    }
}
