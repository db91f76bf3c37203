/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: the
 * message protocol between Java and the page, shared by BridgeWebView and the TBS bridge view
 * (com.hjhrq1991.library.tbs.TbsBridgeWebView).
 *
 * Protocol: when a page has finished loading, PAGE_SCRIPT is run in it. It defines
 * window.WebViewJavascriptBridge (registerHandler, callHandler, send, init) and fires the
 * "WebViewJavascriptBridgeReady" event. The page posts Message JSON to the Java object
 * INTERFACE_NAME; Java hands Message JSON to WebViewJavascriptBridge._handleMessageFromNative.
 * Calls made before the page is ready wait in a queue and go out when it is.
 */
package com.github.lzyzsd.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Keeps the registered handlers, the calls made to the page until the page answers them (or, for
 * a call that wants no answer, until it is handed to the page), and the calls queued until the
 * page is ready. Everything runs on the main thread; page messages are moved onto it.
 */
public class BridgeDispatcher {

    private static final String TAG = "BridgeDispatcher";

    /**
     * Name of the Java object the page posts its messages to.
     */
    public static final String INTERFACE_NAME = "AndroidJsBridge";

    static final String PAGE_SCRIPT = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var handlers = {}, callbacks = {}, nextId = 1, defaultHandler = null;\n"
            + "  function post(message) { window." + INTERFACE_NAME + ".postMessage(JSON.stringify(message)); }\n"
            + "  window.WebViewJavascriptBridge = {\n"
            + "    init: function(handler) { defaultHandler = handler; },\n"
            + "    registerHandler: function(name, handler) { handlers[name] = handler; },\n"
            + "    callHandler: function(name, data, callback) {\n"
            + "      var message = { handlerName: name, data: data };\n"
            + "      if (callback) { message.callbackId = 'page_cb_' + (nextId++); callbacks[message.callbackId] = callback; }\n"
            + "      post(message);\n"
            + "    },\n"
            + "    send: function(data, callback) { this.callHandler(null, data, callback); },\n"
            + "    _handleMessageFromNative: function(text) {\n"
            + "      var message = JSON.parse(text);\n"
            + "      if (message.responseId) {\n"
            + "        var callback = callbacks[message.responseId];\n"
            + "        delete callbacks[message.responseId];\n"
            + "        if (callback) { callback(message.responseData); }\n"
            + "        return;\n"
            + "      }\n"
            + "      var reply = function(data) {\n"
            + "        if (message.callbackId) { post({ responseId: message.callbackId, responseData: data }); }\n"
            + "      };\n"
            + "      var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;\n"
            + "      if (handler) { handler(message.data, reply); } else { reply(null); }\n"
            + "    }\n"
            + "  };\n"
            + "  document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));\n"
            + "})();";

    private final Consumer<String> javascriptRunner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, Message> pendingCalls = new LinkedHashMap<>();
    private final Map<String, CallBackFunction> replyCallbacks = new HashMap<>();
    private final List<String> queue = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean pageReady;
    private long nextCallbackId = 1;

    /**
     * @param javascriptRunner runs a script in the page (the view's evaluateJavascript)
     */
    public BridgeDispatcher(Consumer<String> javascriptRunner) {
        this.javascriptRunner = javascriptRunner;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Calls the page's handler {@code handlerName}; its answer goes to {@code callBack}.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "java_cb_" + (nextCallbackId++);
        Message message = Message.call(handlerName, data, callBack == null ? null : callbackId);
        pendingCalls.put(callbackId, message);
        if (callBack != null) {
            replyCallbacks.put(callbackId, callBack);
        }
        if (pageReady) {
            deliver(callbackId);
        } else {
            queue.add(callbackId);
        }
    }

    /**
     * The calls made to the page that it has not answered yet (a call that wants no answer stays
     * here until it is handed to the page), oldest first.
     */
    public List<Message> getPendingCalls() {
        return new ArrayList<>(pendingCalls.values());
    }

    /**
     * The page's answer to the call {@code callbackId}: runs and drops that call's callback.
     */
    public void replyFromPage(String callbackId, String data) {
        pendingCalls.remove(callbackId);
        CallBackFunction callBack = replyCallbacks.remove(callbackId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }

    /**
     * The page calls the Java handler {@code handlerName} (a null or unknown name goes to the
     * default handler); the handler's answer goes to {@code replyToPage}.
     */
    public void callFromPage(String handlerName, String data, CallBackFunction replyToPage) {
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(data, replyToPage);
        }
    }

    /**
     * A new page is loading: calls wait until it has finished.
     */
    public void onPageStarted() {
        pageReady = false;
    }

    /**
     * The page has loaded: installs the page script and hands it the queued calls.
     */
    public void onPageFinished() {
        javascriptRunner.accept(PAGE_SCRIPT);
        pageReady = true;
        List<String> waiting = new ArrayList<>(queue);
        queue.clear();
        for (String callbackId : waiting) {
            deliver(callbackId);
        }
    }

    /**
     * Drops every handler and every waiting call (the view is destroyed).
     */
    public void clear() {
        handlers.clear();
        pendingCalls.clear();
        replyCallbacks.clear();
        queue.clear();
    }

    /**
     * The object the view adds to the page under INTERFACE_NAME.
     */
    public Object javascriptInterface() {
        return new Object() {
            @JavascriptInterface
            public void postMessage(final String json) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiveFromPage(json);
                    }
                });
            }
        };
    }

    private void receiveFromPage(String json) {
        final Message message;
        try {
            message = Message.fromJson(json);
        } catch (JSONException e) {
            Log.w(TAG, "not a bridge message: " + json, e);
            return;
        }
        if (message.getResponseId() != null) {
            replyFromPage(message.getResponseId(), message.getResponseData());
            return;
        }
        callFromPage(message.getHandlerName(), message.getData(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (message.getCallbackId() != null) {
                    send(Message.response(message.getCallbackId(), data));
                }
            }
        });
    }

    /**
     * Hands a call to the page, unless it was answered while it waited.
     */
    private void deliver(String callbackId) {
        Message message = pendingCalls.get(callbackId);
        if (message == null) {
            return;
        }
        if (!replyCallbacks.containsKey(callbackId)) {
            pendingCalls.remove(callbackId);
        }
        send(message);
    }

    private void send(Message message) {
        javascriptRunner.accept("WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toJson()) + ");");
    }
}
