/*
 * Handles clicks on notifications shown by the vendor push library: when the click targets
 * MPaaSNcActivity, it opens that activity with the message's "customize" parameter. Registration
 * IDs are only logged.
 */
package com.alipay.pushsdk.thirdparty.vivo;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.thirdparty.MPaaSNcActivity;
import com.alipay.pushsdk.util.log.LogUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class PushMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "mVIVO:MessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {

        LogUtil.d(TAG, message.getTitle());
        LogUtil.d(TAG, message.getSkipContent());

        // Both conditions must hold: skip type 3, and skip content that names MPaaSNcActivity,
        // compared by class name with case ignored. Any other click is only logged.
        if (message.getSkipType() == 3 && MPaaSNcActivity.class.getName().equalsIgnoreCase(message.getSkipContent())) {

            Map<String, String> params = message.getParams();

            // Without the "customize" key there is no payload to pass, so no activity is started.
            if (!params.containsKey("customize")) {
                LogUtil.w(TAG, "The message does not contain extra parameters. Just stop here.");
                return;
            }

            Intent i = new Intent(context, MPaaSNcActivity.class);
            // A receiver context is not an activity, so Android requires NEW_TASK to start an
            // activity from it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The payload string is passed under the extra key "vivo_push_msg_key".
            i.putExtra("vivo_push_msg_key", params.get("customize"));
            context.startActivity(i);
        } else {
            LogUtil.d(TAG, "Not a valid message, skip here.");
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.d(TAG, "received registration id = " + regId);
    }
}
