/*
 * Stand-in for the mPaaS push SDK's PushOsType: the vendor channels this app's proxies register
 * with; value() is the channel number sent with a vendor token.
 */
package com.alipay.pushsdk.data;

public enum PushOsType {
    HUAWEI(1), XIAOMI(2), OPPO(3);

    private final int value;

    PushOsType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
