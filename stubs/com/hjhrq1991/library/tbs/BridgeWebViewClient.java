/*
 * Stand-in for the TBS JsBridge (com.hjhrq1991.library.tbs), which Maven Central does not serve:
 * the X5 WebViewClient that tells the bridge when a page starts and finishes loading.
 */
package com.hjhrq1991.library.tbs;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Subclasses that override onPageStarted or onPageFinished must call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final TbsBridgeWebView webView;

    public BridgeWebViewClient(TbsBridgeWebView webView) {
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
