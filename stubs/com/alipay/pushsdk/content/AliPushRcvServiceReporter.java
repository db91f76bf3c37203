/*
 * Stand-in for the mPaaS push SDK's report of user actions to the push gateway (there is none
 * here): each report is written to the log.
 */
package com.alipay.pushsdk.content;

import com.alipay.pushsdk.util.log.LogUtil;

public final class AliPushRcvServiceReporter {
    private static final String TAG = "mPush.Reporter";

    public static void reportPushOpen(String msgKey, String json) {
        LogUtil.d(TAG, "opened " + msgKey + " " + json);
    }

    public static void reportPushIgnored(String msgKey, String json) {
        LogUtil.d(TAG, "ignored " + msgKey + " " + json);
    }
}
