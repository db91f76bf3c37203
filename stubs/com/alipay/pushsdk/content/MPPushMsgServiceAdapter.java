/*
 * Stand-in for the mPaaS push SDK's message service base. The app declares one subclass as a
 * <service> in its manifest; the SDK finds it there and starts it with each delivery:
 * onTokenReceive (token of the built-in channel), onChannelTokenReceive (vendor token) and
 * onMessageReceive. A message for which onMessageReceive returns false (not shown by the app) is
 * shown by the SDK's own NotificationHelper2, off the main thread.
 */
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.ui.NotificationHelper2;
import com.alipay.pushsdk.util.log.LogUtil;

public abstract class MPPushMsgServiceAdapter extends Service {
    private static final String TAG = "mPush.MsgService";
    private static final String KIND = "mpaas_push_kind";
    private static final String KIND_TOKEN = "token";
    private static final String KIND_CHANNEL_TOKEN = "channel_token";
    private static final String KIND_MESSAGE = "message";
    private static final String TOKEN = "mpaas_push_token";
    private static final String CHANNEL = "mpaas_push_channel";
    private static final String MSG_KEY = "mpaas_push_msg_key";
    private static final String MSG_DATA = "mpaas_push_msg_data";

    protected void onTokenReceive(String token) {
    }

    protected void onChannelTokenReceive(String token, PushOsType type) {
    }

    protected boolean onMessageReceive(MPPushMsg msg) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handle(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        String kind = intent.getStringExtra(KIND);
        if (KIND_TOKEN.equals(kind)) {
            onTokenReceive(intent.getStringExtra(TOKEN));
        } else if (KIND_CHANNEL_TOKEN.equals(kind)) {
            onChannelTokenReceive(intent.getStringExtra(TOKEN), PushOsType.valueOf(intent.getStringExtra(CHANNEL)));
        } else if (KIND_MESSAGE.equals(kind)) {
            final String msgKey = intent.getStringExtra(MSG_KEY);
            final String msgData = intent.getStringExtra(MSG_DATA);
            if (!onMessageReceive(new MPPushMsg(msgKey, msgData))) {
                final Context context = getApplicationContext();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new NotificationHelper2().showNotification(context, msgKey, msgData);
                    }
                }, "mpaas-notification").start();
            }
        }
    }

    public static void deliverToken(Context context, String token) {
        deliver(context, new Intent().putExtra(KIND, KIND_TOKEN).putExtra(TOKEN, token));
    }

    public static void deliverChannelToken(Context context, String token, PushOsType type) {
        deliver(context, new Intent().putExtra(KIND, KIND_CHANNEL_TOKEN).putExtra(TOKEN, token)
                .putExtra(CHANNEL, type.name()));
    }

    public static void deliverMessage(Context context, NotifierInfo info) {
        deliver(context, new Intent().putExtra(KIND, KIND_MESSAGE).putExtra(MSG_KEY, info.getMsgKey())
                .putExtra(MSG_DATA, info.getMsgData()));
    }

    private static void deliver(Context context, Intent intent) {
        ComponentName service = findService(context);
        if (service == null) {
            LogUtil.w(TAG, "no message service declared in the manifest");
            return;
        }
        try {
            context.startService(intent.setComponent(service));
        } catch (RuntimeException e) {
            LogUtil.e("could not start the message service", e);
        }
    }

    private static ComponentName findService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    try {
                        Class<?> cls = Class.forName(service.name, false, MPPushMsgServiceAdapter.class.getClassLoader());
                        if (MPPushMsgServiceAdapter.class.isAssignableFrom(cls)) {
                            return new ComponentName(context, service.name);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // a declared service whose class is not in this build
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // our own package is always found
        }
        return null;
    }
}
