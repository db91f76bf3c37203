/*
 * These are thin wrappers that format epoch milliseconds through the utilcode library's TimeUtils.
 * Each call is fully qualified because this class has the same simple name.
 */
package com.belsatra.repository.utils;

import java.text.SimpleDateFormat;

/**
 * Milliseconds since 1970 as date text.
 */
public class TimeUtils {

    /**
     * As "yyyy-MM-dd HH:mm:ss".
     */
    public static String milliseconds2String(long milliseconds) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(milliseconds);
    }

    public static String getTime(long milliseconds, SimpleDateFormat format) {
        return com.blankj.utilcode.util.TimeUtils.millis2String(milliseconds, format);
    }
}
