/*
 * Stand-in for the Huawei HMS 2.x push receiver base. onReceive dispatches the HMS broadcasts:
 * REGISTRATION (extra "device_token", bytes) to onToken; RECEIVE (extra "msg_data", bytes) to
 * onPushMsg(Context, byte[], Bundle), whose default hands on to onPushMsg(Context, byte[], String)
 * with the extra "deviceToken"; CLICK and PUSH_STATE to onEvent.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    static final String EXTRA_DEVICE_TOKEN = "device_token";

    public enum Event {
        NOTIFICATION_OPENED, PUSH_STATE
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            byte[] token = extras.getByteArray(EXTRA_DEVICE_TOKEN);
            onToken(context, token == null ? null : new String(token, StandardCharsets.UTF_8));
        } else if (ACTION_RECEIVE.equals(action)) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if (ACTION_CLICK.equals(action)) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        } else {
            onEvent(context, Event.PUSH_STATE, extras);
        }
    }

    public void onToken(Context context, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle.getString("deviceToken"));
        return false;
    }
}
