/*
 * Stand-in for the mPaaS transport callback adapter: empty implementations to override.
 */
package com.alipay.mobile.common.transport;

public class TransportCallbackAdapter implements TransportCallback {
    @Override
    public void onPostExecute(Request request, Response response) {
    }

    @Override
    public void onFailed(Request request, int code, String msg) {
    }

    @Override
    public void onCancelled(Request request) {
    }
}
