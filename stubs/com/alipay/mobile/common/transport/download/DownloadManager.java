/*
 * Stand-in for the mPaaS transport DownloadManager: each added download runs on its own thread, a
 * GET over HttpURLConnection written to the request's path; the callback gets onPostExecute on HTTP
 * 2xx, otherwise onFailed with the HTTP status (or -1 when no connection could be made).
 */
package com.alipay.mobile.common.transport.download;

import android.content.Context;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    public DownloadManager(Context context) {
    }

    public void addDownload(final DownloadRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }, "mpaas-download").start();
    }

    private static void download(DownloadRequest request) {
        TransportCallback callback = request.getTransportCallback();
        int code = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                code = connection.getResponseCode();
                if (code / 100 != 2) {
                    if (callback != null) callback.onFailed(request, code, connection.getResponseMessage());
                    return;
                }
                File file = new File(request.getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            if (callback != null) callback.onFailed(request, code, e.toString());
            return;
        }
        if (callback != null) callback.onPostExecute(request, new Response(code));
    }
}
