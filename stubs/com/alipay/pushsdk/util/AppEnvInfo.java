/*
 * Stand-in for the mPaaS push SDK's AppEnvInfo: package name and version name from the
 * PackageManager; the client id is a per-install random id kept in PushPrefs.
 */
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppEnvInfo {
    private static AppEnvInfo instance;
    private final Context context;

    private AppEnvInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppEnvInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppEnvInfo(context);
        }
        return instance;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getClientId() {
        return PushPrefs.getInstance(context).getOrCreateId("client_id");
    }
}
