/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: the
 * handler for page messages that name no registered handler.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Answers a message no registered handler takes with an empty reply, so the page's callback still
 * runs.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
