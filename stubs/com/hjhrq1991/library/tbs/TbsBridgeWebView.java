/*
 * Stand-in for the TBS JsBridge (com.hjhrq1991.library.tbs), which Maven Central does not serve:
 * an X5 WebView (here the com.tencent.smtt stand-in over the system WebView) that lets the page
 * and Java call each other's handlers by name. It speaks the same protocol as the JsBridge
 * stand-in and uses its com.github.lzyzsd.jsbridge.BridgeDispatcher.
 */
package com.hjhrq1991.library.tbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeDispatcher;
import com.github.lzyzsd.jsbridge.Message;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * Turns JavaScript on and installs a BridgeWebViewClient, which tells the bridge when a page has
 * loaded; a client set later must extend BridgeWebViewClient for the bridge to keep working.
 */
public class TbsBridgeWebView extends WebView {

    private final BridgeDispatcher dispatcher = new BridgeDispatcher(
            script -> evaluateJavascript(script, null));

    public TbsBridgeWebView(Context context) {
        super(context);
        init();
    }

    public TbsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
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
    public void registerHandler(String handlerName, final BridgeHandler handler) {
        dispatcher.registerHandler(handlerName, handler == null ? null
                : (data, function) -> handler.handler(data, function == null ? null : function::onCallBack));
    }

    /**
     * Calls the page's handler {@code handlerName}; the page's answer goes to {@code callBack}.
     * Calls made before the page has loaded go out when it has.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        dispatcher.callHandler(handlerName, data, callBack == null ? null : callBack::onCallBack);
    }

    /**
     * The page side, as the page script uses it: calls a registered Java handler.
     */
    public void callFromPage(String handlerName, String data, CallBackFunction replyToPage) {
        dispatcher.callFromPage(handlerName, data, replyToPage == null ? null : replyToPage::onCallBack);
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
