package com.taobao.android.alinnkit.intf;

/**
 * Stand-in for AliNN's net-loading listener: progress in percent, then the loaded net or the
 * failure.
 */
public interface NetPreparedListener<T> {
    void onProgressUpdate(int percent);

    void onSucceeded(T net);

    void onFailed(Throwable throwable);
}
