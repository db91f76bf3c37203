/*
 * Stand-in for the mPaaS transport Request: a URL and the callback told of its outcome.
 */
package com.alipay.mobile.common.transport;

public class Request {
    private final String url;
    private TransportCallback transportCallback;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTransportCallback(TransportCallback transportCallback) {
        this.transportCallback = transportCallback;
    }

    public TransportCallback getTransportCallback() {
        return transportCallback;
    }
}
