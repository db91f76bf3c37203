/*
 * Time helpers that format and parse HH:mm:ss durations in GMT and decide whether the current
 * local clock time falls within a daily window given as text. isUploadDate validates an
 * "HH:mm-HH:mm" string and hands its four numbers to isCurrentInTimeScope. That method compares
 * Time values built from one current instant.
 */
package com.drarara.kit.vcs.utils;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 获取时间戳000
     *
     * @param date
     * @return
     */
    public static long getTimestampMillis(Date date) {
        // 设置时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long ts = calendar.getTimeInMillis(); // 返回毫秒时间戳
        // The round trip through a string returns the same epoch millisecond value the Calendar
        // holds.
        return Long.valueOf(String.valueOf(ts));
    }


    public static String getTimes(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // GMT makes the millisecond count read as a duration, e.g. 65000 gives "00:01:05"; HH
        // wraps after 24 hours, so 25 hours shows "01:00:00".
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(time);
    }
    public static long getLongTimes(String time) {
        long temp;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        try {
            // Returns the whole parsed duration in seconds, so "00:01:05" gives 65.
            // Unparseable text gives 0.
            temp = format.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            temp = 0;
        }
        return temp;
    }

    //是否是上传时间
    public static boolean isUploadDate(String uploadTime) {

        if (TextUtils.isEmpty(uploadTime)) {
            return false;
        }

        if (!uploadTime.contains("-")) {
            return false;
        }

        // Expects "HH:mm-HH:mm", e.g. "22:00-06:00"; a missing dash, extra parts or a side without
        // exactly one colon gives false, and non-numeric parts throw inside the try below and also
        // give false.
        String[] s = uploadTime.split("-");
        if (s.length != 2) {
            return false;
        }

        String[] begin = s[0].split(":");
        String[] end = s[1].split(":");

        if (begin.length != 2) {
            return false;
        }
        if (end.length != 2) {
            return false;
        }

        try {
            return isCurrentInTimeScope(Integer.valueOf(begin[0])
                    , Integer.valueOf(begin[1])
                    , Integer.valueOf(end[0])
                    , Integer.valueOf(end[1]));

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 当前时间是否在时间段内，开始时间不早于结束时间时视为跨天
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        // All three Time objects start from the same instant, so start and end share today's date
        // and only their hour and minute are replaced.
        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // Cross-day window, e.g. 22:00-06:00: start moves to yesterday 22:00, so 03:00 falls in
        // [yesterday 22:00, today 06:00]. The next-day check then also accepts 23:00 via today
        // 22:00, while 12:00 gives false. Equal begin and end, e.g. 08:00-08:00, covers the whole
        // day.
        if (!startTime.before(endTime)) {
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result = !now.before(startTime) && !now.after(endTime);

            Time startTimeInNextDay = new Time();
            startTimeInNextDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInNextDay)) {
                result = true;
            }
        } else {
            // Same-day window, e.g. 09:00-17:00, with both ends inclusive.
            result = !now.before(startTime) && !now.after(endTime);
        }
        return result;
    }
}
