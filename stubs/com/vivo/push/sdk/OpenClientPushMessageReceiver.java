/*
 * Stand-in for the vivo push SDK's receiver base. onReceive dispatches the SDK's broadcast
 * (action com.vivo.pushclient.action.RECEIVE): a Serializable extra "notification_message"
 * (UPSNotificationMessage) goes to onNotificationMessageClicked, a String extra "reg_id" to
 * onReceiveRegId.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UPSNotificationMessage message = (UPSNotificationMessage) intent.getSerializableExtra("notification_message");
        if (message != null) {
            onNotificationMessageClicked(context, message);
        }
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
