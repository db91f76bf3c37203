package com.drarara.collect;

import com.alipay.pushsdk.content.MPPushMsg;
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.PushOsType;

/**
 * The app's push message service: keeps the tokens the push SDK hands over (the built-in channel's
 * token is what the user is bound with) and shows each message as the app's own notification,
 * which opens the message's detail screen.
 */
public class PushMsgService extends MPPushMsgServiceAdapter {

    /**
     * 内建渠道token
     */
    public static String mAdToken;
    /**
     * 第三方渠道token
     */
    public static String mThirdToken;

    @Override
    protected void onTokenReceive(String token) {
        mAdToken = token;
    }

    @Override
    protected void onChannelTokenReceive(String token, PushOsType type) {
        mThirdToken = token;
    }

    /**
     * The message's params carry its messageId, which the notification hands to the detail screen.
     */
    @Override
    protected boolean onMessageReceive(MPPushMsg msg) {
        new NotificationHelper(this).notify(msg.getTitle(), msg.getContent(), msg.getParams());
        return true;
    }
}
