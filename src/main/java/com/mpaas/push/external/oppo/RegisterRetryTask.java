/*
 * Timer task that asks the OPPO registrar singleton to fetch the registration again when it runs.
 */
package com.mpaas.push.external.oppo;

import android.content.Context;

import java.util.TimerTask;

public final class RegisterRetryTask extends TimerTask {
  private Context context;
  public RegisterRetryTask(Context context){
    this.context = context;
  }

  @Override
  public void run() {
    OppoPushRegistrar.getInstance(context).fetchRegistration();
  }
}
