/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.Logger (not served by Maven Central): when debug
 * is on, each request and its outcome go to android.util.Log under the tag set here.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    private static String sTag = "NoHttp";
    private static boolean sDebug;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static void d(String message) {
        if (sDebug) {
            Log.d(sTag, message);
        }
    }
}
