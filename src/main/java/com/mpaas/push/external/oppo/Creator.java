/*
 * Returns the shared OPPO push proxy when the OPPO registrar reports push support on this device;
 * otherwise logs and returns null.
 */
package com.mpaas.push.external.oppo;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

public class Creator {

  public static IExternalPushProxy create(Context context){
    if (OppoPushRegistrar.getInstance(context).isSupported()){
      return OppoPushProxy.getInstance(context);
    }

    LogUtil.d("mOPPO:Creator", "not support OPPO push on this device.");
    return null;
  }
}
