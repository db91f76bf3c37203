/*
 * Stand-in for the OPPO (heytap) push SDK's PushManager. Push is supported when the OPPO push
 * service app (package com.heytap.mcs or com.coloros.mcs) is installed. register answers the
 * callback at once: code 0 with the register id UUID.nameUUIDFromBytes("<key>/<secret>/<package>"),
 * or code -1 and no id when push is not supported or key/secret is empty; getRegister repeats the
 * last answer. getNotificationStatus answers 0 (enabled) or 1 (disabled) from
 * NotificationManagerCompat; getPushStatus answers 0 (on) while registered, else 1.
 */
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.heytap.mcssdk.callback.PushCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final String[] SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private PushCallback callback;
    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        for (String servicePackage : SERVICE_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(servicePackage, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        registerId = null;
        if (isSupportPush(context) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            registerId = UUID.nameUUIDFromBytes((appKey + "/" + appSecret + "/" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString();
        }
        getRegister();
    }

    public void getRegister() {
        if (callback != null) {
            callback.onRegister(registerId != null ? 0 : -1, registerId);
        }
    }

    public void requestNotificationPermission() {
        // notifications need no runtime permission at this app's target SDK
    }

    public void getNotificationStatus() {
        if (callback != null) {
            callback.onGetNotificationStatus(0, NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : 1);
        }
    }

    public void getPushStatus() {
        if (callback != null) {
            callback.onGetPushStatus(0, registerId != null ? 0 : 1);
        }
    }
}
