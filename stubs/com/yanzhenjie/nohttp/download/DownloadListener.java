/*
 * Stand-in for NoHttp 1.1.x's com.yanzhenjie.nohttp.download.DownloadListener (not served by Maven
 * Central): called on the main thread. progress is a percentage (0 while the size is unknown),
 * fileCount the bytes saved so far, speed bytes per second, allCount the whole size (0 if unknown).
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
