/*
 * Handles the broadcasts built by UserActionIntents. A click reports the open through
 * AliPushRcvServiceReporter, then opens the payload's URL with a VIEW intent; a dismissal reports
 * the message as ignored. Intents with other actions are read but cause nothing.
 */
package com.alipay.pushsdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.pushsdk.content.AliPushRcvServiceReporter;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * 用户在通知栏上操作通知结果的接收器
 * 并上报用户操作结果
 */
public class UserActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String msgkey = intent.getStringExtra("push_msgkey");
        String json = intent.getStringExtra("push_msg_data");

        // The payload is parsed for every action, though only the click branch uses the parsed
        // bean.
        BDataBean data = BDataBean.create(json);

        if ("mpaas.push.action.MESSAGE_CLICKED".equals(action)) {
            // The open is reported before the activity start, so it is recorded even if the start
            // fails.
            AliPushRcvServiceReporter.reportPushOpen(msgkey, json);

            // Any exception from parsing the URL or starting the activity, such as no app handling
            // the URI, is logged and does not propagate.
            try {
                Uri uri = Uri.parse(data.getUrl());
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(uri);
                // The payload's params go along under the "data" extra.
                i.putExtra("data", data.getParams());

                context.startActivity(i);
            } catch (Exception e) {
                LogUtil.e("Unable start activity due to wrong format uri", e);
            }
        }

        if ("mpaas.push.action.MESSAGE_IGNORED".equals(action)) {
            AliPushRcvServiceReporter.reportPushIgnored(msgkey, json);
        }
    }

}
