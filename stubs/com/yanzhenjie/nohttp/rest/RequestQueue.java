/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.rest.RequestQueue (not served by Maven Central):
 * runs requests in the order added on a few daemon worker threads and hands every callback to the
 * main thread. A cancelled request gets no further callback; a stopped queue takes no more requests.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

public class RequestQueue {

    private final ExecutorService workers;
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public RequestQueue(int threadCount) {
        workers = Executors.newFixedThreadPool(threadCount, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-Request");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) {
            return;
        }
        requests.add(request);
        workers.execute(() -> {
            if (!request.isCanceled()) {
                deliver(request, () -> listener.onStart(what));
                final Response<T> response = perform(request);
                deliver(request, () -> {
                    if (response.getException() == null) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                });
            }
            requests.remove(request);
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : new ArrayList<>(requests)) {
            request.cancel();
        }
    }

    public void stop() {
        stopped = true;
        cancelAll();
        workers.shutdown();
    }

    private static <T> Response<T> perform(Request<T> request) {
        Headers headers = new Headers(-1, null);
        try {
            request.onPreExecute();
            try (okhttp3.Response raw = NoHttp.getNetworkExecutor().execute(request)) {
                headers = new Headers(raw.code(), raw.headers());
                byte[] body = raw.body().bytes();
                return new Response<>(headers, request.parseResponse(headers, body), null);
            }
        } catch (Exception e) {
            return new Response<>(headers, null, OkHttpNetworkExecutor.translate(e));
        }
    }

    private static void deliver(final Request<?> request, final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!request.isCanceled()) {
                callback.run();
            }
        });
    }
}
