/*
 * Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which Maven Central does not
 * serve: the page-progress callbacks of an X5 WebView, passed on from the system WebView.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
