/*
 * Every level method sends the message to logcat, then hands it to write, which does nothing more
 * unless isWriteToFile is true. Each file line holds the timestamp, the level letter and the
 * message, followed by the stack trace when a throwable is given. The directory is resolved on the
 * first write if init was not called first. File failures are reported only to logcat, so logging
 * never throws to the caller.
 */
package com.belsatra.repository.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Log to logcat and, while isWriteToFile is set, append each line to one file per day:
 * <external storage>/drarara/log/<DateUtil.date2Str(today)>, the directory and names that
 * LogTool's upload scans (it skips today's file).
 */
public class LogUtil {

    private static final String TAG = "drarara";

    /**
     * This flag is checked on every write, so setting it at runtime starts or stops file output at
     * once. Logcat output does not depend on it.
     */
    public static boolean isWriteToFile;

    /**
     * This stays null until init or the first file write, and it is resolved against the external
     * storage root at that moment.
     */
    private static File logDir;

    /**
     * Sets the log directory on the current external storage.
     */
    public static void init() {
        logDir = new File(Environment.getExternalStorageDirectory(), "drarara/log");
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, Throwable throwable) {
        Log.d(TAG, msg, throwable);
        write("D", msg, throwable);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(String msg, Throwable throwable) {
        Log.i(TAG, msg, throwable);
        write("I", msg, throwable);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    /**
     * The message is empty here, so the file line ends with "W " before the stack trace.
     */
    public static void w(Throwable throwable) {
        w("", throwable);
    }

    public static void w(String msg, Throwable throwable) {
        Log.w(TAG, msg, throwable);
        write("W", msg, throwable);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
        write("E", msg, throwable);
    }

    /**
     * This method is synchronized so that concurrent callers append whole lines and whole stack
     * traces in turn to the same daily file.
     */
    private static synchronized void write(String level, String msg, Throwable throwable) {
        if (!isWriteToFile) {
            return;
        }
        if (logDir == null) {
            init();
        }
        Date now = new Date();
        // If the directory cannot be created, the line is dropped here, and logcat already has it.
        if (!IOUtils.makeDirs(logDir)) {
            return;
        }
        FileWriter writer = null;
        try {
            // Both the file name and the timestamp come from the same now, so a line written
            // around midnight lands in the file of its own date. Append mode keeps earlier lines.
            writer = new FileWriter(new File(logDir, DateUtil.date2Str(now)), true);
            writer.write(DateUtil.date2Str(now, DateUtil.FORMAT_YMDHMS) + " " + level + " " + msg + "\n");
            if (throwable != null) {
                writer.write(Log.getStackTraceString(throwable) + "\n");
            }
        } catch (IOException e) {
            // This goes straight to Log.e, because calling LogUtil.e here would re-enter write.
            Log.e(TAG, "cannot write log file in " + logDir, e);
        } finally {
            // The writer is closed in finally so the file is released after a failed write too.
            // The writer is still null here when the FileWriter constructor threw.
            IOUtils.close(writer);
        }
    }
}
