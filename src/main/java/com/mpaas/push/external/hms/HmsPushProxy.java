/*
 * Bridges the Huawei HMS push client into the push SDK's proxy interface. init resets two Huawei
 * components to their default enabled state, builds a HuaweiApiClient with this object as
 * connection and failure listener, and connects. Once onConnected fires, a token request is made
 * with this object as result callback, and onResult only logs whether the token call returned code
 * 0. processMessage reads the payload stored under the com_huawei_push extra. apiClient is set
 * only in init, so the connection callbacks rely on init having run first.
 */
package com.mpaas.push.external.hms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

/**
 * Proxy implementation for Huawei push service.
 */
public final class HmsPushProxy implements IExternalPushProxy,
                                           HuaweiApiClient.ConnectionCallbacks,
                                           HuaweiApiClient.OnConnectionFailedListener,
                                           ResultCallback {

  private Context context;
  /**
   * Huawei library components whose enabled state init resets; each name is resolved against this
   * app's own package.
   */
  private String[] receiverClasses = {
      "com.huawei.hms.update.provider.UpdateProvider",
      "com.huawei.hms.support.api.push.PushEventReceiver",
  };
  private HuaweiApiClient apiClient;

  public HmsPushProxy(Context context){
    this.context = context;
  }

  @Override public final void init() {
    for (String receiverClass : receiverClasses) {
      // restore the component's default enabled state
      resetComponent(context, receiverClass);
    }

    apiClient = new HuaweiApiClient.Builder(context)
        .addApi(HuaweiPush.PUSH_API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();

    if(!apiClient.isConnected()) {
       apiClient.connect();
    }
  }

  @Override public final NotifierInfo processMessage(Intent intent) {
    if (intent == null || intent.getExtras() == null) {
      return null;
    }

    // A missing extra gives an empty string, which is still passed to NotifierInfo.create rather
    // than returning null.
    String msgData = intent.getExtras().getString("com_huawei_push", "");
    LogUtil.d("mPush.HmsPushProxy", "processed message " + msgData);
    return NotifierInfo.create(msgData);
  }

  @Override public final PushOsType getType() {
    return PushOsType.HUAWEI;
  }

  @Override public final void onResult(Object o) {
    logTokenResult((TokenResult) o);
  }

  @Override public final void onConnected() {
    LogUtil.d("mPush.HmsPushProxy", "huawei client onConnected.");
    // Requests the push token; the result arrives later in onResult because this object is
    // registered as the ResultCallback.
    HuaweiPush.HuaweiPushApi.getToken(apiClient).setResultCallback(this);
  }

  @Override public final void onConnectionSuspended(int i) {
    LogUtil.d("mPush.HmsPushProxy", "client connection is suspended, cause = " + i);
  }

  @Override public final void onConnectionFailed(ConnectionResult connectionResult) {
    if (connectionResult != null) {
      LogUtil.d("mPush.HmsPushProxy", "huawei client onConnectionFailed " + connectionResult.getErrorCode());
    } else {
      LogUtil.d("mPush.HmsPushProxy", "huawei client onConnectionFailed with unknown reason.");
    }
  }

  private static void logTokenResult(TokenResult tokenResult) {
    // Counts as success only when the result and its token response both exist and the return code
    // is 0; a null result logs failure instead of throwing.
    boolean tokenSuccess = tokenResult != null && tokenResult.getTokenRes() != null && tokenResult.getTokenRes().getRetCode() == 0;

    LogUtil.d("mPush.HmsPushProxy", "token response " + (tokenSuccess ? "success" : "failure"));
  }

  private static void resetComponent(Context context, String receiverClassName) {
    try {
      ComponentName receiver = new ComponentName(context, receiverClassName);
      // DONT_KILL_APP keeps the running process alive while the setting changes; any exception is
      // logged and the loop in init goes on with the next component.
      context.getPackageManager().setComponentEnabledSetting(receiver,
          PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
          PackageManager.DONT_KILL_APP);
      LogUtil.e("use default for component, class: " + receiverClassName);
    } catch (Throwable th) {
      LogUtil.e(th);
    }
  }
}
