/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.rest.Response (not served by Maven Central): the
 * outcome of one request: the parsed result, or the exception that stopped it, with the status code
 * and headers (-1 and none when no response came).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {

    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(Headers headers, T result, Exception exception) {
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Headers getHeaders() {
        return headers;
    }

    public int responseCode() {
        return headers.getResponseCode();
    }
}
