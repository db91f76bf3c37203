/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: the
 * WebViewClient that tells the bridge when a page starts and finishes loading.
 */
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Subclasses that override onPageStarted or onPageFinished must call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.getDispatcher().onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.getDispatcher().onPageFinished();
    }
}
