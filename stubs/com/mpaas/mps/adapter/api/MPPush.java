/*
 * Stand-in for the mPaaS push SDK facade (there is no push gateway here). setup creates the SDK's
 * notification channel "mpaas_default"; init registers the vendor channel once
 * (PushProxyFactory), listens for the messages PushMsgHelper broadcasts locally
 * ("<package>.push.action.SHOW_NOTIFICATION") and hands the built-in channel's token
 * (PushAppInfo.getAppToken) to the app's message service. bind / unbind and the badge settings are
 * kept in PushPrefs; bind without a token binds this device's own token.
 */
package com.mpaas.mps.adapter.api;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.util.PushPrefs;
import com.alipay.pushsdk.v2.PushProxyFactory;
import com.alipay.pushsdk.v2.UtilForProxy;

public final class MPPush {
    private static boolean initialized;

    public static void setup(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("mpaas_default", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized void init(Context context) {
        final Context app = context.getApplicationContext();
        if (!initialized) {
            initialized = true;
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NotifierInfo info = intent.getParcelableExtra("notifier_parcelable");
                    UtilForProxy.notifyProxyMessage(app, info, false);
                }
            }, new IntentFilter(app.getPackageName() + ".push.action.SHOW_NOTIFICATION"));
            PushProxyFactory.getProxy(app).init();
        }
        MPPushMsgServiceAdapter.deliverToken(app, new PushAppInfo(app).getAppToken());
    }

    public static void setBadgeAutoClearEnabled(Context context, boolean enabled) {
        PushPrefs.getInstance(context).putInt("badge_auto_clear", enabled ? 1 : 0);
    }

    public static void setBadgeActivityClassName(Context context, String className) {
        PushPrefs.getInstance(context).putString("badge_activity", className);
    }

    public static void clearBadges(Context context) {
        PushPrefs.getInstance(context).putInt("badge_count", 0);
    }

    public static void bind(Context context, String userId, String token) {
        PushPrefs prefs = PushPrefs.getInstance(context);
        prefs.putString("bind_user", userId);
        prefs.putString("bind_token", token != null ? token : new PushAppInfo(context).getAppToken());
    }

    public static void unbind(Context context, String userId, String token) {
        PushPrefs prefs = PushPrefs.getInstance(context);
        if (userId != null && userId.equals(prefs.getString("bind_user"))) {
            prefs.putString("bind_user", null);
            prefs.putString("bind_token", null);
        }
    }
}
