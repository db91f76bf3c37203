/*
 * Builds explicit broadcast intents to UserActionReceiver for a notification click or dismissal.
 * Each intent carries the message key and the raw payload JSON under the extras that the receiver
 * reads.
 */
package com.alipay.pushsdk.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 推送通知上用户操作的广播意图
 */
public final class UserActionIntents {

    public static Intent createClickIntent(Context context, String msgkey, String json) {
        Intent i = new Intent(context, UserActionReceiver.class);
        // UserActionReceiver uses this action string to tell a click from a dismissal.
        i.setAction("mpaas.push.action.MESSAGE_CLICKED");
        i.putExtra("push_msgkey", msgkey);
        i.putExtra("push_msg_data", json);

        return i;
    }

    public static Intent createIgnoredIntent(Context context, String msgkey, String json) {
        Intent i = new Intent(context, UserActionReceiver.class);
        i.setAction("mpaas.push.action.MESSAGE_IGNORED");
        i.putExtra("push_msgkey", msgkey);
        i.putExtra("push_msg_data", json);

        return i;
    }

}
