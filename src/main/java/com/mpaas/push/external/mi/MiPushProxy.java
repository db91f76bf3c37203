/*
 * Wraps Xiaomi push behind the SDK proxy interface as a lazily created singleton. init registers
 * with MiPushClient using an app id and key read from metadata, and processMessage delegates
 * intent parsing to MiMessageAdapter.
 */
package com.mpaas.push.external.mi;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiao Mi implementation of {@linkplain com.alipay.pushsdk.v2.IExternalPushProxy}.
 */
public final class MiPushProxy implements IExternalPushProxy {
    private static MiPushProxy instance;
    private Context context;

    private MiPushProxy(Context context) {
        this.context = context;
    }

    public static MiPushProxy getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        // The first context passed is kept for the life of the instance; later calls return the
        // same proxy whatever context they pass.
        if (instance == null) {
            instance = new MiPushProxy(context);
        }
        return instance;
    }

    @Override
    public final void init() {
        try {
            // Any exception here, for example from reading or trimming the metadata values, is
            // only logged, so registration is skipped without telling the caller.
            final String APP_ID = PushUtil.getMetaData(context, "xiaomi_appid").trim();
            final String APP_KEY = PushUtil.getMetaData(context, "xiaomi_appkey").trim();
            MiPushClient.registerPush(this.context, APP_ID, APP_KEY);
        }catch (Exception ex){
            LogUtil.d("mMi:MiPushProxy", "Exception init: "+ex);
        }
    }

    @Override public final NotifierInfo processMessage(Intent intent) {
        NotifierInfo notifierInfo = MiMessageAdapter.fromIntent(intent);
        if (notifierInfo == null) {
            return null;
        }
        LogUtil.d("mMi:MiPushProxy", "processMessage " + notifierInfo.toString());

        return notifierInfo;
    }

    @Override public final PushOsType getType() {
        return PushOsType.XIAOMI;
    }
}
