package com.drarara.kit.vcs.utils;

import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Sets up a JsBridge web view (script and DOM storage on, no cache, so a page always comes fresh
 * from the server) and loads a page in it.
 */
public class BridgeWebViewUtils {

    /**
     * For the form pages.
     */
    public static void initWebView(BridgeWebView webView, String url) {
        setUp(webView);
        webView.loadUrl(url);
    }

    /**
     * For the signing page shown in the narrow left pane of the recording screen: the page is laid
     * out at its own width and zoomed out to fit the pane.
     */
    public static void initSignWebView(BridgeWebView webView, String url) {
        WebSettings settings = setUp(webView);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
    }

    private static WebSettings setUp(BridgeWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        return settings;
    }
}
