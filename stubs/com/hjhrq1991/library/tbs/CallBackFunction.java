/*
 * Stand-in for the TBS JsBridge (com.hjhrq1991.library.tbs), which Maven Central does not serve:
 * the reply side of a bridge call, in either direction.
 */
package com.hjhrq1991.library.tbs;

/**
 * Receives the answer to a bridge call.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
