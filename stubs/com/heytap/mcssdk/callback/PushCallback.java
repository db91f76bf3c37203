/*
 * Stand-in for the OPPO (heytap) push SDK's callback.
 */
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String message);

    void onGetNotificationStatus(int code, int status);
}
