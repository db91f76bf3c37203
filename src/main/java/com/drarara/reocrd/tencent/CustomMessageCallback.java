/*
 * Callback interface reporting a completed signature or a finished web load, each with its
 * CustomMessageBean.
 */
package com.drarara.reocrd.tencent;

public interface CustomMessageCallback {
    void onSignatureCompleted(String signature, CustomMessageBean customMessageBean);

    void onWebLoadFinished(String url, CustomMessageBean customMessageBean);
}
