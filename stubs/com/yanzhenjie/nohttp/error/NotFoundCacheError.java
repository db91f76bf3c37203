/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.error.NotFoundCacheError (not served by Maven
 * Central): the library's failure for a cache-only read that finds nothing. This stand-in has no
 * cache-only mode, so nothing raises it; callers only test for it.
 */
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {
}
