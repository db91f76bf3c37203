/*
 * Stand-in for the TBS JsBridge (com.hjhrq1991.library.tbs), which Maven Central does not serve:
 * a Java handler that a page reaches by name through TbsBridgeWebView.
 */
package com.hjhrq1991.library.tbs;

/**
 * Runs when the page calls the handler's name; {@code function} carries the reply to the page.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
