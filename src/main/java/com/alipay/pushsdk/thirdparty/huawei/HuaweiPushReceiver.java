/*
 * Receives callbacks from the vendor push library and forwards a non-empty registration token to
 * UtilForProxy, tagged with the HUAWEI OS type. The event and message callbacks only log. Each
 * override calls the superclass first, except the boolean onPushMsg, which logs and then returns
 * the superclass result.
 */
package com.alipay.pushsdk.thirdparty.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.huawei.hms.support.api.push.PushReceiver;

/**
 * 华为消息注册结果、消息接收类
 */
public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        LogUtil.d(TAG, "onToken " + token);

        // Empty or null tokens are only logged, so no token success is reported for them.
        if (!TextUtils.isEmpty(token)) {
            UtilForProxy.notifyTokenSuccess(context, token, PushOsType.HUAWEI);
        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        LogUtil.d(TAG, "onEvent is called, but will do nothing.");
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        LogUtil.d(TAG, "onPushMsg is called, but will do nothing.");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] extras, Bundle bundle) {
        LogUtil.d(TAG, "boolean onPushMsg is called, but will do nothing.");
        // The returned flag comes unchanged from the base receiver.
        return super.onPushMsg(context, extras, bundle);
    }

    private static final String TAG = "mpush.HuaweiPushReceiver";

}
