/*
 * Stand-in for the mPaaS transport callback: told once whether a request finished, failed or was
 * cancelled.
 */
package com.alipay.mobile.common.transport;

public interface TransportCallback {
    void onPostExecute(Request request, Response response);

    void onFailed(Request request, int code, String msg);

    void onCancelled(Request request);
}
