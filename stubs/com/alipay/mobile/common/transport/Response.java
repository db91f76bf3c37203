/*
 * Stand-in for the mPaaS transport Response: the HTTP status code of a finished request.
 */
package com.alipay.mobile.common.transport;

public class Response {
    private final int code;

    public Response(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
