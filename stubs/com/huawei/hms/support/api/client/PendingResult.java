/*
 * Stand-in for the Huawei HMS pending result: holds a result already computed and hands it to the
 * callback when one is set.
 */
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
