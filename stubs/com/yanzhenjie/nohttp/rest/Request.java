/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.rest.Request (not served by Maven Central): a
 * request whose response body the subclass parses into a result.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /** Runs on the worker thread just before the request is sent. */
    public void onPreExecute() {
    }

    /** Runs on the worker thread with the whole body; a throw makes the request fail with it. */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
