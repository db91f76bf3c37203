/*
 * Stand-in for the OPPO (heytap) push SDK's callback adapter: empty implementations to override.
 */
package com.heytap.mcssdk.callback;

public class PushAdapter implements PushCallback {
    @Override
    public void onRegister(int code, String registerId) {
    }

    @Override
    public void onUnRegister(int code) {
    }

    @Override
    public void onGetPushStatus(int code, int status) {
    }

    @Override
    public void onSetPushTime(int code, String message) {
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
    }
}
