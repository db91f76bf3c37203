/*
 * Stand-in for the Huawei HMS push API (HMS 2.x). getToken on a connected client answers retCode 0
 * and sends the token to this app's PushReceiver (REGISTRATION broadcast): the token is
 * UUID.nameUUIDFromBytes("hms/<package>"). On a client that is not connected it answers
 * ConnectionResult.SERVICE_MISSING and sends nothing.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HuaweiPush {
    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static final class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(ConnectionResult.SERVICE_MISSING));
            }
            Context context = client.getContext();
            String token = UUID.nameUUIDFromBytes(("hms/" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION)
                    .setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_DEVICE_TOKEN, token.getBytes(StandardCharsets.UTF_8)));
            return new PendingResult<>(new TokenResult(ConnectionResult.SUCCESS));
        }
    }
}
