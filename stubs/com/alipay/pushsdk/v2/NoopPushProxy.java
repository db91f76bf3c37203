/*
 * Stand-in for the mPaaS push SDK's no-op proxy, used when no vendor channel is on the device:
 * registers nothing, reads no message (null) and has no channel type (null).
 */
package com.alipay.pushsdk.v2;

import android.content.Intent;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;

public final class NoopPushProxy implements IExternalPushProxy {

    @Override
    public void init() {
        LogUtil.d("mPush.NoopPushProxy", "no vendor push channel on this device");
    }

    @Override
    public NotifierInfo processMessage(Intent intent) {
        return null;
    }

    @Override
    public PushOsType getType() {
        return null;
    }
}
