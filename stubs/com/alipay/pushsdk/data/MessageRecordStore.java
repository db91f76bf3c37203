/*
 * Stand-in for the mPaaS push SDK's MessageRecordStore: remembers the keys of handled messages in
 * two generations kept in PushPrefs. saveMsg adds to the current generation; once it holds 100
 * keys it becomes the previous generation (containsMsgSecondary) and a new one starts, so at most
 * the last 200 keys are kept. A message without a key is never a duplicate and is not stored.
 */
package com.alipay.pushsdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.util.PushPrefs;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageRecordStore {
    private static final int GENERATION_SIZE = 100;
    private static final String CURRENT = "msg_keys";
    private static final String PREVIOUS = "msg_keys_previous";
    private final PushPrefs prefs;

    public MessageRecordStore(Context context) {
        prefs = PushPrefs.getInstance(context);
    }

    public boolean containsMsg(NotifierInfo info) {
        return contains(CURRENT, info.getMsgKey());
    }

    public boolean containsMsgSecondary(NotifierInfo info) {
        return contains(PREVIOUS, info.getMsgKey());
    }

    public synchronized void saveMsg(NotifierInfo info) {
        if (TextUtils.isEmpty(info.getMsgKey())) {
            return;
        }
        JSONArray keys = load(CURRENT);
        if (keys.length() >= GENERATION_SIZE) {
            prefs.putString(PREVIOUS, keys.toString());
            keys = new JSONArray();
        }
        keys.put(info.getMsgKey());
        prefs.putString(CURRENT, keys.toString());
    }

    private boolean contains(String generation, String msgKey) {
        if (TextUtils.isEmpty(msgKey)) {
            return false;
        }
        JSONArray keys = load(generation);
        for (int i = 0; i < keys.length(); i++) {
            if (msgKey.equals(keys.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private JSONArray load(String generation) {
        String stored = prefs.getString(generation);
        try {
            return stored == null ? new JSONArray() : new JSONArray(stored);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
