/*
 * Stand-in for the UT analytics SDK's Logger: writes the values to android.util.Log.
 */
package com.alibaba.analytics.utils;

import android.util.Log;

import java.util.Arrays;

public final class Logger {

    public static void d(String tag, Object... values) {
        Log.d("UTAnalytics", tag + " " + Arrays.toString(values));
    }
}
