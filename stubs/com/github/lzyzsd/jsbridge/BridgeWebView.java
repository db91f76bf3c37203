/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: an
 * android.webkit.WebView that lets the page and Java call each other's handlers by name. The
 * protocol is BridgeDispatcher's.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;

/**
 * Turns JavaScript on and installs a BridgeWebViewClient, which tells the bridge when a page has
 * loaded; a client set later must extend BridgeWebViewClient for the bridge to keep working.
 */
public class BridgeWebView extends WebView {

    private final BridgeDispatcher dispatcher = new BridgeDispatcher(
            script -> evaluateJavascript(script, null));

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(dispatcher.javascriptInterface(), BridgeDispatcher.INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    BridgeDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Makes {@code handler} answer the page's calls of {@code handlerName}.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        dispatcher.registerHandler(handlerName, handler);
    }

    /**
     * Answers the page's calls that name no registered handler (a DefaultHandler until set).
     */
    public void setDefaultHandler(BridgeHandler handler) {
        dispatcher.setDefaultHandler(handler);
    }

    /**
     * Calls the page's handler {@code handlerName}; the page's answer goes to {@code callBack}.
     * Calls made before the page has loaded go out when it has.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        dispatcher.callHandler(handlerName, data, callBack);
    }

    /**
     * The page side, as the page script uses it: calls a registered Java handler.
     */
    public void callFromPage(String handlerName, String data, CallBackFunction replyToPage) {
        dispatcher.callFromPage(handlerName, data, replyToPage);
    }

    /**
     * The page side: the calls made to the page that it has not answered yet.
     */
    public List<Message> getPendingCalls() {
        return dispatcher.getPendingCalls();
    }

    /**
     * The page side: answers the call {@code callbackId}.
     */
    public void replyFromPage(String callbackId, String data) {
        dispatcher.replyFromPage(callbackId, data);
    }

    @Override
    public void destroy() {
        dispatcher.clear();
        super.destroy();
    }
}
