/*
 * Converts Xiaomi push messages into the push SDK's formats. handleMiMessage turns a message's
 * JSON content into a shown notification through DataHelper, using a SHOW_NOTIFICATION action
 * prefixed with the app package. fromIntent and toNotifierInfo build a NotifierInfo whose message
 * data gets the Xiaomi title and description added. The static initialized flag is shared by every
 * call.
 */
package com.mpaas.push.external.mi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.log.LogUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Xiao Mi message adapter between Mi push and mpaas push
 */
public final class MiMessageAdapter {


    private static void logDebug(String message) {
        LogUtil.d("mMi:XiaoMiMsgAdapter", message);
    }

    public static boolean initialized = false;

    public static void handleMiMessage(Context context, MiPushMessage message){

        if (message == null) {
            logDebug("processMessage message is null");
            return;
        }

        logDebug("processMessage " + message.toString());

        boolean shouldRegXiaoMi = false;
        // The device check runs only on the first call; later calls skip it even if that first
        // check failed, because initialized is set before the early return.
        if (!initialized) {
            shouldRegXiaoMi = (Creator.isMIUI() && Creator.isMiPhone());
            initialized = true;
            if (!shouldRegXiaoMi) {
                logDebug("processMessage shouldRegXiaoMi is false");
                return;
            }
        }

        if (TextUtils.isEmpty(message.getContent())) {
            return;
        }

        try {
            JSONObject orgMsg = new JSONObject(message.getContent());
            DataHelper dataHelper = new DataHelper(context);
            JSONObject msgData = dataHelper.handlePushMsg(orgMsg,false);
            dataHelper.showMsgDetail(msgData, context.getPackageName() + ".push.action.SHOW_NOTIFICATION");

        } catch (Exception e) {
            LogUtil.printErr(e);
        }
    }

    public static NotifierInfo fromIntent(Intent intent){
        try {
            // Expects the serialized MiPushMessage under key_message; a null intent, a missing
            // message or a wrong type ends in the catch and yields null.
            MiPushMessage message = (MiPushMessage)intent.getSerializableExtra("key_message");
            return toNotifierInfo(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static NotifierInfo toNotifierInfo(MiPushMessage message){
        try {
            String pre_contentTitle = message.getTitle();
            String pre_contentText = message.getDescription();
            NotifierInfo notifierInfo = NotifierInfo.create(message.getContent());
            String raw_MsgData = notifierInfo.getMsgData();
            JSONObject json_msgData = new JSONObject(raw_MsgData);
            // Overwrites any existing title and content keys in the parsed message data with the
            // Xiaomi title and description.
            json_msgData.put("title",pre_contentTitle);
            json_msgData.put("content",pre_contentText);
            notifierInfo.setMsgData(json_msgData.toString());
            return notifierInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error an empty NotifierInfo is returned rather than null.
        return new NotifierInfo();
    }
}
