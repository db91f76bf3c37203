/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.error.TimeoutError (not served by Maven Central): the
 * failure given for a connect or read that timed out.
 */
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
