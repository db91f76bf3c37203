/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp.NoHttp), which Maven Central does not serve: keeps
 * the settings given at start-up and makes request queues, download queues and download requests.
 * The HTTP work is handed on to OkHttp through OkHttpNetworkExecutor.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    /** Worker threads of every request or download queue. */
    private static final int THREAD_COUNT = 3;

    private static Context sContext;
    private static Config sConfig = new Config();

    public static void initialize(Context context, Config config) {
        sContext = context.getApplicationContext();
        sConfig = config;
    }

    /** The application context, or null before initialize. */
    public static Context getContext() {
        return sContext;
    }

    /** The executor set in the config; a default one (10 s timeouts, no cache or cookies) without it. */
    public static synchronized OkHttpNetworkExecutor getNetworkExecutor() {
        if (sConfig.networkExecutor == null) {
            sConfig.networkExecutor = new OkHttpNetworkExecutor();
        }
        return sConfig.networkExecutor;
    }

    static Config getConfig() {
        return sConfig;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(THREAD_COUNT);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(THREAD_COUNT);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    public static class Config {
        int connectTimeout = 10000;
        int readTimeout = 10000;
        DBCacheStore cacheStore;
        DBCookieStore cookieStore;
        OkHttpNetworkExecutor networkExecutor;

        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Config setCacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Config setCookieStore(DBCookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }
    }
}
