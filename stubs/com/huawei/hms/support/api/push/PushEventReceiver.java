/*
 * Stand-in for the Huawei HMS push event receiver (a component HmsPushProxy resets): it hands each
 * event on to this app's PushReceiver as a CLICK broadcast with the same extras.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent event = new Intent(PushReceiver.ACTION_CLICK).setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            event.putExtras(intent.getExtras());
        }
        context.sendBroadcast(event);
    }
}
