/*
 * Stand-in for the mPaaS push SDK's PushAppInfo: the app token of the built-in channel is a
 * per-install random id kept in PushPrefs ("ad_token"); app key and app id are the <application>
 * meta-data "mpaas_app_key" / "mpaas_app_id" (null when absent).
 */
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.util.PushPrefs;
import com.alipay.pushsdk.util.PushUtil;

public class PushAppInfo {
    private final Context context;

    public PushAppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getAppToken() {
        return PushPrefs.getInstance(context).getOrCreateId("ad_token");
    }

    public String getAppKey() {
        return PushUtil.getMetaData(context, "mpaas_app_key");
    }

    public String getAppId() {
        return PushUtil.getMetaData(context, "mpaas_app_id");
    }
}
