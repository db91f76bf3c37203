/*
 * Stand-in for the mPaaS push SDK's LogUtil: writes to android.util.Log, under the tag "mPush" when
 * the caller gives none.
 */
package com.alipay.pushsdk.util.log;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "mPush";

    public static String makeLogTag(Class<?> cls) {
        return TAG + "." + cls.getSimpleName();
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void printErr(Throwable throwable) {
        e(throwable);
    }
}
