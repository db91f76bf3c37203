/*
 * Stand-in for the mPaaS push SDK's vendor-channel proxy interface: init registers with the
 * vendor, processMessage turns a vendor intent into a message, getType names the channel.
 */
package com.alipay.pushsdk.v2;

import android.content.Intent;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;

public interface IExternalPushProxy {
    void init();

    NotifierInfo processMessage(Intent intent);

    PushOsType getType();
}
