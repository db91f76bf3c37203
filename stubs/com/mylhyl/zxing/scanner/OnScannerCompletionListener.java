/*
 * Stand-in for the zxing scanner view (com.mylhyl.zxing.scanner), which Maven Central does not
 * serve: told when ScannerView has decoded a code.
 */
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {

    /**
     * @param rawResult    what zxing decoded
     * @param parsedResult the same, parsed by zxing's ResultParser
     * @param barcode      the camera frame the code was found in, in grey
     */
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
