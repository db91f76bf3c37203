/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.download.DownloadQueue (not served by Maven
 * Central): runs downloads on a few daemon worker threads and hands every callback to the main
 * thread. The body is written to "<file>.nohttp" and renamed to the file when complete; with range
 * on, an existing partial file is resumed with "Range: bytes=<its length>-" (a 206 reply appends, a
 * 200 reply starts over). A reply other than 200/206 is an error (a 416 also drops the partial
 * file). A cancelled download gets onCancel and keeps its partial file.
 */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;

import okhttp3.Response;

public class DownloadQueue {

    private final ExecutorService workers;
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<>();

    public DownloadQueue(int threadCount) {
        workers = Executors.newFixedThreadPool(threadCount, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-Download");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        requests.add(request);
        workers.execute(() -> {
            try {
                download(what, request, listener);
            } catch (Exception e) {
                if (request.isCanceled()) {
                    post(() -> listener.onCancel(what));
                } else {
                    Exception error = OkHttpNetworkExecutor.translate(e);
                    post(() -> listener.onDownloadError(what, error));
                }
            }
            requests.remove(request);
        });
    }

    public void cancelAll() {
        for (DownloadRequest request : new ArrayList<>(requests)) {
            request.cancel();
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener) throws Exception {
        if (request.isCanceled()) {
            throw new IOException("Canceled");
        }
        final File target = request.targetFile();
        if (target.exists()) {
            if (!request.isDeleteOld()) {
                post(() -> listener.onFinish(what, target.getAbsolutePath()));
                return;
            }
            target.delete();
        }
        File partial = new File(target.getPath() + ".nohttp");
        if (!request.isRange()) {
            partial.delete();
        } else if (partial.length() > 0) {
            request.setHeader("Range", "bytes=" + partial.length() + "-");
        }
        target.getParentFile().mkdirs();
        try (Response response = NoHttp.getNetworkExecutor().execute(request)) {
            int code = response.code();
            if (code != 200 && code != 206) {
                if (code == 416) {
                    partial.delete();
                }
                throw new IOException("Download failed with HTTP " + code + ": " + request.url());
            }
            final boolean isResume = code == 206;
            final long rangeSize = isResume ? partial.length() : 0;
            long length = response.body().contentLength();
            final long allCount = length < 0 ? 0 : length + rangeSize;
            final Headers headers = new Headers(code, response.headers());
            post(() -> listener.onStart(what, isResume, rangeSize, headers, allCount));

            long started = System.currentTimeMillis();
            long fileCount = rangeSize;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(partial, isResume)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, read);
                    fileCount += read;
                    final int progress = allCount > 0 ? (int) (fileCount * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long count = fileCount;
                        final long speed = (fileCount - rangeSize) * 1000 / Math.max(1, System.currentTimeMillis() - started);
                        post(() -> listener.onProgress(what, progress, count, speed));
                    }
                }
            }
        }
        if (!partial.renameTo(target)) {
            throw new IOException("Cannot move " + partial + " to " + target);
        }
        post(() -> listener.onFinish(what, target.getAbsolutePath()));
    }
}
