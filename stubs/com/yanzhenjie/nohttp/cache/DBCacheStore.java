/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.cache.DBCacheStore (not served by Maven Central):
 * the response cache. It hands the work on to OkHttp's HTTP cache (ETag / Last-Modified revalidation,
 * Cache-Control freshness), kept in the app's cache folder under "NoHttpCache" (10 MB at most).
 * Disabled, it gives no cache.
 */
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;

public class DBCacheStore {

    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private final File directory;
    private boolean enable = true;

    public DBCacheStore(Context context) {
        directory = new File(context.getCacheDir(), "NoHttpCache");
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /** The OkHttp cache, or null when disabled. */
    public Cache getCache() {
        return enable ? new Cache(directory, MAX_SIZE) : null;
    }
}
