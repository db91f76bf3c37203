/*
 * Stand-in for the mPaaS push SDK's hand-over point from the vendor channels: a vendor token is
 * kept in PushPrefs and handed to the app's message service (onChannelTokenReceive); a clicked
 * vendor notification goes to UserActionReceiver as a click (report + open its url); any other
 * message goes to the app's message service (onMessageReceive). Messages without payload are
 * dropped.
 */
package com.alipay.pushsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.ui.UserActionIntents;
import com.alipay.pushsdk.util.PushPrefs;
import com.alipay.pushsdk.util.log.LogUtil;

public final class UtilForProxy {

    public static void notifyTokenSuccess(Context context, String token, PushOsType type) {
        PushPrefs prefs = PushPrefs.getInstance(context);
        prefs.putString("channel_token", token);
        prefs.putString("channel_type", type.name());
        MPPushMsgServiceAdapter.deliverChannelToken(context, token, type);
    }

    public static void notifyProxyMessage(Context context, NotifierInfo info, boolean clicked) {
        if (info == null || TextUtils.isEmpty(info.getMsgData())) {
            LogUtil.d("mPush.UtilForProxy", "message without payload dropped");
            return;
        }
        if (clicked) {
            context.sendBroadcast(UserActionIntents.createClickIntent(context, info.getMsgKey(), info.getMsgData()));
        } else {
            MPPushMsgServiceAdapter.deliverMessage(context, info);
        }
    }
}
