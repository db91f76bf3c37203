/*
 * Moves push data between JSON, preferences and local broadcasts for the push client.
 * parseNotifierInfo turns incoming JSON into a NotifierInfo. dispatchMsg then drops any message
 * already recorded in MessageRecordStore and broadcasts new ones within the process.
 * saveXmppConfig and loadXmppConfig keep the XMPP host, port and protocol version in PushPrefs as
 * strings. buildRequestObj gathers app, device and network facts into one JSON request body.
 * Instance methods use the Context given to the constructor.
 */
package com.alipay.pushsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.pushsdk.data.MessageRecordStore;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.XmppConfig;
import com.alipay.pushsdk.push.PushAppInfo;
import com.alipay.pushsdk.push.connection.PushVersionUtil;
import com.alipay.pushsdk.util.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PushMsgHelper {
    private static final String TAG = LogUtil.makeLogTag(PushMsgHelper.class);

    private Context context;

    public PushMsgHelper(Context context) {
        this.context = context;
    }

    /**
     * Missing keys come back from optString as empty strings, so a NotifierInfo is always
     * returned, possibly with an empty key and empty data; a null jsonObject throws instead.
     */
    public static NotifierInfo parseNotifierInfo(JSONObject jsonObject) {
        NotifierInfo notifierInfo = new NotifierInfo();
        String msgKey = jsonObject.optString("k");
        notifierInfo.setMsgKey(msgKey);
        logDebug("handlePushMsg msgKey="+msgKey);

        String msgData = jsonObject.optString("bData");
        logDebug("handlePushMsg msgData="+msgData);
        notifierInfo.setMsgData(msgData);
        return notifierInfo;
    }

    /**
     * The message is saved before the broadcast, so a second call with the same message finds it
     * in the store and sends nothing. A message found by either lookup is dropped without any log
     * beyond the lookup result. Receivers get the message under the extra key notifier_parcelable,
     * on an Intent whose action is the given string. LocalBroadcastManager delivers it only within
     * this process.
     */
    public final void dispatchMsg(NotifierInfo notifierInfo, String action) {
        MessageRecordStore messageRecordStore = new MessageRecordStore(this.context);
        String msgKey = notifierInfo.getMsgKey();
        logDebug("process msg with k:" + msgKey + " with action:" + action);
        boolean contained = messageRecordStore.containsMsg(notifierInfo);
        boolean containedSecondary = messageRecordStore.containsMsgSecondary(notifierInfo);
        logDebug("msgK  " + msgKey + " isContain result:" + contained + " isContain2 result:" + containedSecondary);
        if (!contained && !containedSecondary) {
            messageRecordStore.saveMsg(notifierInfo);
            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putParcelable("notifier_parcelable", notifierInfo);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            logDebug("showMsgDetail() sendBroadcast! action:" + action + " msg " + msgKey + " will send to NotificationReceiver");
        }
    }

    /**
     * Every debug line from parseNotifierInfo, dispatchMsg and buildRequestObj goes through here
     * with the same DataHelper prefix.
     */
    private static void logDebug(String str) {
        LogUtil.d("DataHelper " + str);
    }

    /**
     * Port and protocol version are written as decimal strings so that loadXmppConfig can parse
     * them back with Integer.valueOf.
     */
    public final void saveXmppConfig(XmppConfig xmppConfig) {
        PushPrefs prefs = PushPrefs.getInstance(this.context);
        prefs.putString("XMPP_HOST", xmppConfig.host);
        prefs.putString("XMPP_PORT", String.valueOf(xmppConfig.port));
        prefs.putString("PROTOCOL_VERSION", String.valueOf(xmppConfig.protocolVersion));
    }

    /**
     * A key that is absent or empty leaves the default set by the XmppConfig constructor. A stored
     * port or version that is not a decimal integer makes Integer.valueOf throw
     * NumberFormatException out of this method.
     */
    public final XmppConfig loadXmppConfig() {
        XmppConfig xmppConfig = new XmppConfig();
        PushPrefs prefs = PushPrefs.getInstance(this.context);
        String value = prefs.getString("XMPP_HOST");
        if (value != null && value.length() > 0) {
            xmppConfig.host = value;
        }
        value = prefs.getString("XMPP_PORT");
        if (value != null && value.length() > 0) {
            xmppConfig.port = Integer.valueOf(value);
        }
        value = prefs.getString("PROTOCOL_VERSION");
        if (value != null && value.length() > 0) {
            xmppConfig.protocolVersion = Integer.valueOf(value);
        }
        LogUtil.d(TAG, "domain:" + xmppConfig.host + ", port:" + xmppConfig.port + ", protoVersion:" + xmppConfig.protocolVersion);
        return xmppConfig;
    }

    // Reads the hidden getMobileDataEnabled() of the connectivity service via reflection
    private static boolean isMobileDataEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Stays false whenever one of the caught reflection failures occurs, so a device where the
        // lookup fails reports mobile data as off.
        boolean isMobileDataEnable = false;
        try {
            Field connectivityManagerField = Class.forName(cm.getClass().getName())
                    .getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);

            Object connectivityManager = connectivityManagerField.get(cm);
            Method getMobileDataEnabledMethod = Class.forName(
                    connectivityManager.getClass().getName())
                    .getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            isMobileDataEnable = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (ClassNotFoundException e) {
            LogUtil.e(e);
        } catch (NoSuchFieldException e) {
            LogUtil.e(e);
        } catch (SecurityException e) {
            LogUtil.e(e);
        } catch (NoSuchMethodException e) {
            LogUtil.e(e);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
        } catch (IllegalAccessException e) {
            LogUtil.e(e);
        } catch (InvocationTargetException e) {
            LogUtil.e(e);
        }
        return isMobileDataEnable;
    }

    /**
     * Any exception inside the try, such as a JSONException from put, is logged, and the object
     * built so far is returned. Callers can therefore receive a partial request with the later
     * keys missing.
     */
    public final JSONObject buildRequestObj() {
        JSONObject jsonObject = new JSONObject();
        Log.e("devtag","getRequestObj:=====1 ");
        AppEnvInfo appEnvInfo = AppEnvInfo.getInstance(this.context);
        Log.e("devtag","getRequestObj:=====2 ");
        try {
            PushAppInfo pushAppInfo = new PushAppInfo(this.context);
            jsonObject.put("adToken", pushAppInfo.getAppToken());
            jsonObject.put("appKey", pushAppInfo.getAppKey());
            jsonObject.put("appId", pushAppInfo.getAppId());
            jsonObject.put("packageName", appEnvInfo.getPackageName());
            jsonObject.put("appVersion", appEnvInfo.getAppVersion());
            jsonObject.put("clientId", appEnvInfo.getClientId());
            jsonObject.put("osType", "ANDROID");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("model", Build.MODEL);
            Log.e("devtag","getRequestObj:=====3 ");
            // An empty string is sent when the MANUFACTURER field cannot be read.
            String manufacturer = "";
            try {
                Field field = Build.class.getDeclaredField("MANUFACTURER");
                field.setAccessible(true);
                manufacturer = field.get(Build.class).toString();
            } catch (Exception e) {
                LogUtil.e(e);
            }
            jsonObject.put("manufacturer", manufacturer);
            Log.e("devtag","getRequestObj:=====4 ");
            jsonObject.put("connectType", NetworkUtil.getConnectType(this.context));
            jsonObject.put("pushVersion", PushVersionUtil.getVersion());
            // Sends false both when mobile data is off and when the reflective lookup failed.
            jsonObject.put("mobileStatus", isMobileDataEnabled(this.context));
            logDebug("getRequestObj() requestData=" + jsonObject.toString());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return jsonObject;
    }

}
