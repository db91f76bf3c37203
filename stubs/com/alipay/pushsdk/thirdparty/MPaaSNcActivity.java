/*
 * Stand-in for the mPaaS push SDK's click target for vivo notifications: the extra
 * "vivo_push_msg_key" carries the message JSON ({"k", "bData"}); it is handed to the SDK as a
 * clicked message and the activity finishes.
 */
package com.alipay.pushsdk.thirdparty;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.v2.UtilForProxy;

public class MPaaSNcActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("vivo_push_msg_key");
        UtilForProxy.notifyProxyMessage(this, NotifierInfo.create(message), true);
        finish();
    }
}
