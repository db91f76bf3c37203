/*
 * Receives decoded scan results with extra data, or decode errors.
 */
package com.drarara.ai.qr;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener {
    void scanResult(Result result, Bundle bundle);

    void scanError(Exception e);
}
