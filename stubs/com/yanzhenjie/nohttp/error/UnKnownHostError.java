/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.error.UnKnownHostError (not served by Maven Central): the
 * failure given for a host name that does not resolve.
 */
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
