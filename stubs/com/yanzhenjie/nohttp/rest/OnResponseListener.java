/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.rest.OnResponseListener (not served by Maven
 * Central): called on the main thread; onSucceed when a response was parsed (whatever its status
 * code), onFailed when an exception stopped the request, onFinish after either.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
