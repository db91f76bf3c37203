package com.drarara.kit.vcs.utils;

import com.hjhrq1991.library.tbs.TbsBridgeWebView;
import com.tencent.smtt.sdk.WebSettings;

/**
 * Sets up an X5 bridge web view (script and DOM storage on, no cache) and loads a page in it.
 */
public class WebViewUtils {

    public static void initWebView(TbsBridgeWebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
    }
}
