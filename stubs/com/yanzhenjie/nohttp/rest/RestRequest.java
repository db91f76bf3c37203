/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.rest.RestRequest (not served by Maven Central):
 * the base the app's own request types extend.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }
}
