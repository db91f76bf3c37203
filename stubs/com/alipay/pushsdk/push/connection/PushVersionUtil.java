/*
 * Stand-in for the mPaaS push SDK's PushVersionUtil: the version of this stand-in.
 */
package com.alipay.pushsdk.push.connection;

public final class PushVersionUtil {
    private static final String VERSION = "stand-in-1";

    public static String getVersion() {
        return VERSION;
    }
}
