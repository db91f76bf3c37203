/*
 * Receives broadcasts, returning early on a null intent and otherwise reading the intent's action
 * string.
 */
package com.belsatra.repository.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        action.equals("android.net.conn.CONNECTIVITY_CHANGE");
    }
}
