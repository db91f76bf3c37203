/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.error.URLError (not served by Maven Central): the
 * failure given for a URL that is not http or https.
 */
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
