/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.RequestMethod (not served by Maven Central): the
 * HTTP methods the app sends.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET,
    POST
}
