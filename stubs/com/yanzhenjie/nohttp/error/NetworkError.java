/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.error.NetworkError (not served by Maven Central): the
 * failure given for no active network.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
