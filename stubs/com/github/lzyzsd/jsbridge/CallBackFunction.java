/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which Maven Central does not serve: the
 * reply side of a bridge call, in either direction.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Receives the answer to a bridge call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
