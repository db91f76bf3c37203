/*
 * Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which Maven Central does not
 * serve. The engine cannot be had: the X5 types here run on the system android.webkit WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Engine set-up. There is no X5 core to load, so the system WebView is what the pages use.
 */
public class QbSdk {

    public interface PreInitCallback {

        void onCoreInitFinished();

        /**
         * @param isX5Core false here: pages run in the system WebView
         */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Reports at once, to a non-null callback, that initialisation finished on the system WebView.
     * The settings are not used.
     */
    public static void initX5Environment(Context context, PreInitCallback callback, Map<String, Object> settings) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
