package com.mpaas.push.external.oppo;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper class for {@linkplain com.heytap.mcssdk.PushManager}.
 */
public final class OppoPushRegistrar {
  private static OppoPushRegistrar instance;
  private Context context;
  private PushManager pushManager;
  private Timer retryTimer;
  /**
   * The retry delay starts at 10 s and doubles after each failure, e.g. 10 s, 20 s, 40 s, with no
   * upper bound.
   */
  private int retryDelay = 10000;
  /**
   * Set once and never cleared, so register() can succeed only once per process.
   */
  private AtomicBoolean registering = new AtomicBoolean(false);

  private PushCallback pushCallback = new PushAdapter() {

    @Override public void onRegister(int errorCode, String registerId) {
      if (errorCode != 0) {
        LogUtil.w("mOPPO:PushManager", "OPPO onRegister error = " + errorCode);
        // Retries fetch the existing registration, not a new register call, because the
        // registering flag blocks a second register().
        TimerTask retryTask = new RegisterRetryTask(context);
        if(retryTimer == null) retryTimer = new Timer();
        retryTimer.schedule(retryTask, retryDelay);
        retryDelay *= 2;
        return;
      }

      // These status queries only produce log lines through the callbacks below.
      pushManager.getNotificationStatus();
      pushManager.getPushStatus();
      UtilForProxy.notifyTokenSuccess(context, registerId, OppoPushProxy.getInstance(context).getType());
    }

    @Override public void onUnRegister(int errorCode) {}

    @Override public void onGetPushStatus(int status, int code) {
      LogUtil.d("mOPPO:PushManager", "response " + status + " status " + code);
    }

    @Override public void onSetPushTime(int code, String message) {}

    @Override public void onGetNotificationStatus(int code, int status) {
      if (status == 0) {
        LogUtil.d("mOPPO:PushManager", "Notification is enabled.");
        /*Notification Status 0:enable 1:disable*/
      } else if (status == 1) {
        LogUtil.d("mOPPO:PushManager", "Notification is disabled");
      }
    }
  };

  /**
   * Getting the instance of this class.
   * @param context
   * @return the only instance for this class.
   */
  public static OppoPushRegistrar getInstance(Context context){
    if(instance == null) {
      instance = new OppoPushRegistrar(context);
    }
    return instance;
  }

  private OppoPushRegistrar(Context context){
    // The application context is kept, so holding this singleton does not retain an Activity.
    this.context = context.getApplicationContext();
    pushManager = PushManager.getInstance();
  }

  /**
   * Check whether the current device supports OPPO push service or not.
   * @return whether OPPO push service is supported on the current device.
   */
  public boolean isSupported() { try {
    return PushManager.isSupportPush(context);
  } catch (Throwable th) {
    return false;
  }}

  /**
   * Register the app into OPPO push service.
   * @param appKey OPPO push app key.
   * @param appSecret OPPO push app secret.
   */
  public void register(String appKey, String appSecret){
    // Only the first caller proceeds; the flag stays set even when the device is unsupported.
    if (!registering.compareAndSet(false, true)) {
      LogUtil.d("mOPPO:PushManager", "registration is already executed. Ignore new registration.");
      return;
    }

    if (isSupported()) {
      LogUtil.d("OPPO Push start to register");
      pushManager.register(context, appKey, appSecret, pushCallback);
      pushManager.requestNotificationPermission();
    } else {
      LogUtil.d("OPPO Push is not enabled on this device. Ignore registration.");
    }
  }

  void fetchRegistration() { pushManager.getRegister(); }
}
