/*
 * Stand-in for the mPaaS logging API (LoggerFactory.getTraceLogger()): the trace logger writes to
 * android.util.Log under the caller's tag.
 */
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public final class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static final class TraceLogger {
        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
