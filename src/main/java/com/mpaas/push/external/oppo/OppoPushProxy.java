package com.mpaas.push.external.oppo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.PushUtil;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

/**
 * Proxy implementation for OPPO push service.
 */
public final class OppoPushProxy implements IExternalPushProxy {
  private Context context;
  private static OppoPushProxy instance;

  public static OppoPushProxy getInstance(Context context) {
    if(instance==null) instance = new OppoPushProxy(context);
    return instance;
  }

  private OppoPushProxy(Context context) {
    this.context = context;
  }

  @Override public void init() {
    String oppoAppKey = PushUtil.getMetaData(context, "com.oppo.push.app_key");
    String oppoAppSecret = PushUtil.getMetaData(context, "com.oppo.push.app_secret");
    // Missing meta-data is passed as is; the registrar does not validate the key or secret.
    OppoPushRegistrar.getInstance(context).register(oppoAppKey, oppoAppSecret);
  }

  /**
   * Builds a NotifierInfo from the message extras of the intent.
   *
   * @param intent provided via the process of the message received by the MPaas push plugin.
   * @return the parsed message, or null if the intent lacks the message extras.
   */
  @Override public NotifierInfo processMessage(Intent intent) {
    if (intent == null) {
      LogUtil.d("mOPPO:PushProxy", "intent null. Stop here.");
      return null;
    }
    // Both the "bData" payload and the "k" key must be non-empty, or the message is dropped.
    final String KEY = "k";
    final String MSG = "bData";
    String msg = intent.getStringExtra(MSG);
    String msgKey = intent.getStringExtra(KEY);

    if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msgKey)) {
      LogUtil.d("mOPPO:PushProxy", "message does not have bData or k key. Stop here.");
      return null;
    }

    LogUtil.d("mOPPO:PushProxy", "parsed message " + msgKey);
    NotifierInfo notifierInfo = new NotifierInfo();
    notifierInfo.setMsgKey(msgKey);
    notifierInfo.setMsgData(msg);
    return notifierInfo;
  }

  /**
   * @return the push type of this proxy.
   */
  @Override public PushOsType getType() {
    return PushOsType.OPPO;
  }
}
