/*
 * Stand-in for the mPaaS push SDK's DataHelper, handing on to the tree's PushMsgHelper (the same
 * logic under another name): handlePushMsg returns {"k", "bData"} as PushMsgHelper.parseNotifierInfo
 * reads them from the message (missing keys as ""; the boolean is not used), and showMsgDetail
 * de-duplicates and broadcasts it through PushMsgHelper.dispatchMsg.
 */
package com.alipay.pushsdk.util;

import android.content.Context;

import com.alipay.pushsdk.data.NotifierInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataHelper {
    private final PushMsgHelper helper;

    public DataHelper(Context context) {
        helper = new PushMsgHelper(context);
    }

    public JSONObject handlePushMsg(JSONObject message, boolean ignored) throws JSONException {
        NotifierInfo info = PushMsgHelper.parseNotifierInfo(message);
        return new JSONObject().put("k", info.getMsgKey()).put("bData", info.getMsgData());
    }

    public void showMsgDetail(JSONObject msgData, String action) {
        helper.dispatchMsg(PushMsgHelper.parseNotifierInfo(msgData), action);
    }
}
