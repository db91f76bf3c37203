/*
 * Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which Maven Central does not
 * serve: the check whether the X5 core must be downloaded.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {

    /**
     * Always false: the stand-in runs on the system WebView and downloads no core.
     */
    public static boolean needDownload(Context context, boolean isTimeToCheck) {
        return false;
    }
}
