/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: a Java
 * handler that a page reaches by name through BridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Runs when the page calls the handler's name; {@code function} carries the reply to the page.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
