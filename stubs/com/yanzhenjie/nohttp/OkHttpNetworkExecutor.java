/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.OkHttpNetworkExecutor (not served by Maven
 * Central): runs requests through one OkHttpClient built from NoHttp's config (timeouts, cache,
 * cookies), with a request's own SSL socket factory and hostname verifier where it has them.
 * Failures are turned into NoHttp's error types: no active network gives NetworkError, an unknown
 * host UnKnownHostError, a timed-out connect or read TimeoutError, a URL that is not http(s)
 * URLError; other failures (e.g. a refused connection) stay as they are.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpNetworkExecutor {

    private OkHttpClient client;

    private synchronized OkHttpClient client() {
        if (client == null) {
            NoHttp.Config config = NoHttp.getConfig();
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(config.readTimeout, TimeUnit.MILLISECONDS);
            if (config.cacheStore != null) {
                builder.cache(config.cacheStore.getCache());
            }
            if (config.cookieStore != null) {
                builder.cookieJar(config.cookieStore);
            }
            client = builder.build();
        }
        return client;
    }

    /** Sends the request; the caller closes the response. */
    public Response execute(BasicRequest request) throws Exception {
        checkNetwork();
        okhttp3.Request okHttpRequest = request.toOkHttpRequest();
        OkHttpClient requestClient = client();
        if (request.getSSLSocketFactory() != null || request.getHostnameVerifier() != null) {
            OkHttpClient.Builder builder = requestClient.newBuilder();
            if (request.getSSLSocketFactory() != null) {
                // OkHttp keeps the trust manager only to clean certificate chains for pinning; the
                // handshake itself runs on the request's socket factory.
                builder.sslSocketFactory(request.getSSLSocketFactory(), defaultTrustManager());
            }
            if (request.getHostnameVerifier() != null) {
                builder.hostnameVerifier(request.getHostnameVerifier());
            }
            requestClient = builder.build();
        }
        Logger.d(okHttpRequest.method() + " " + okHttpRequest.url());
        okhttp3.Call call = requestClient.newCall(okHttpRequest);
        request.setCall(call);
        Response response = call.execute();
        Logger.d(okHttpRequest.url() + " -> " + response.code());
        return response;
    }

    /** The NoHttp error for a failure, see the top comment. */
    public static Exception translate(Exception exception) {
        Logger.d("failed: " + exception);
        if (exception instanceof UnknownHostException) {
            return new UnKnownHostError(exception.getMessage(), exception);
        }
        if (exception instanceof SocketTimeoutException) {
            return new TimeoutError(exception.getMessage(), exception);
        }
        return exception;
    }

    @SuppressWarnings("deprecation")
    private static void checkNetwork() throws NetworkError {
        Context context = NoHttp.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new NetworkError("No active network", null);
        }
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
