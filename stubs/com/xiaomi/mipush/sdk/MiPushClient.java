/*
 * Stand-in for the Xiaomi MiPush SDK client (no Xiaomi push service here). registerPush answers
 * at once with a "register" command result to this app's PushMessageReceiver: success with the
 * registration id UUID.nameUUIDFromBytes("<appId>/<appKey>/<package>"), or a failure when the app
 * id or key is empty.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 1, "missing app id or key");
        } else {
            String regId = UUID.nameUUIDFromBytes((appId + "/" + appKey + "/" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString();
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), ErrorCode.SUCCESS, null);
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
    }
}
