/*
 * Stand-in for the mPaaS push SDK's NotifierInfo: one push message, its key ("k") and its payload
 * JSON ("bData"). create(json) reads both with optString, so a missing key or invalid JSON gives "".
 */
package com.alipay.pushsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifierInfo implements Parcelable {
    private String msgKey;
    private String msgData;

    public NotifierInfo() {
    }

    public static NotifierInfo create(String json) {
        NotifierInfo info = new NotifierInfo();
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            object = new JSONObject();
        }
        info.setMsgKey(object.optString("k"));
        info.setMsgData(object.optString("bData"));
        return info;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    @Override
    public String toString() {
        return "NotifierInfo{k=" + msgKey + ", bData=" + msgData + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgKey);
        dest.writeString(msgData);
    }

    public static final Creator<NotifierInfo> CREATOR = new Creator<NotifierInfo>() {
        @Override
        public NotifierInfo createFromParcel(Parcel source) {
            NotifierInfo info = new NotifierInfo();
            info.msgKey = source.readString();
            info.msgData = source.readString();
            return info;
        }

        @Override
        public NotifierInfo[] newArray(int size) {
            return new NotifierInfo[size];
        }
    };
}
