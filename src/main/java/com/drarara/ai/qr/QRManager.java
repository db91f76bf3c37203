/*
 * Connects a scanning activity to a QRProgressHandler that drives decoding, and passes decoded
 * results or errors on to a ScanListener. The constructor creates the handler. onPause and
 * stopScan quit it synchronously and null it, which makes startScan a no-op and isScanning false.
 * onResume recreates the handler if it is missing and makes a fresh BeepManager. The preview
 * Handler and its message code are stored and handed back through getters.
 */
package com.drarara.ai.qr;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.drarara.R;
import com.drarara.ai.qr.utils.BeepManager;
import com.drarara.ai.qr.utils.QRProgressHandler;

public class QRManager {
    private ScanListener listener;
    private Activity activity;
    private Handler previewDataHandler;
    /**
     * Message code paired with previewDataHandler; it stays 0 if only the one-argument setter is
     * ever used.
     */
    private int previewMessage;
    private BeepManager beepManager;

    private QRProgressHandler mQRProgressHandler;
    private Rect mCropRect = null;
    private int scanMode;

    public QRManager(Activity activity, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.scanMode = scanMode;
        // Starts empty, and getCropRect returns this same instance, so handleDecode reports
        // whatever size it holds at that moment: 0 by 0 if nobody changed it.
        mCropRect = new Rect(0, 0, 0, 0);
        // progress handler init
        mQRProgressHandler = new QRProgressHandler(this, scanMode);
    }

    public void setPreviewDataHandler(Handler previewDataHandler, int previewMessage) {
        this.previewDataHandler = previewDataHandler;
        this.previewMessage = previewMessage;
    }

    public void setPreviewDataHandler(Handler previewDataHandler){
        this.previewDataHandler = previewDataHandler;
    }

    public Handler getPreviewDataHandler() {
        return previewDataHandler;
    }

    public int getPreviewMessage() {
        return previewMessage;
    }

    public void onResume() {
        // Each resume gets a new BeepManager, which onPause closes.
        beepManager = new BeepManager(activity);
        if (mQRProgressHandler == null) {
            mQRProgressHandler = new QRProgressHandler(this, scanMode);
        }
    }

    public void onPause() {
        if (mQRProgressHandler != null) {
            mQRProgressHandler.quitSynchronously();
            mQRProgressHandler = null;
        }
        beepManager.close();
    }

    public Handler getQRProgressHandler() {
        return mQRProgressHandler;
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    public void handleDecode(Result result, Bundle bundle) {
        // Writes the crop width, the crop height and the decoded text into the caller's bundle,
        // then passes the result and the bundle to the listener.
        bundle.putInt("width", mCropRect.width());
        bundle.putInt("height", mCropRect.height());
        bundle.putString("result", result.getText());
        listener.scanResult(result, bundle);
    }

    public void handleDecodeError(Exception e) {
        listener.scanError(e);
    }

    public void startScan() {
        if (mQRProgressHandler != null) {
            // Asks the handler to restart the preview; nothing happens between a pause or stop and
            // the next resume.
            mQRProgressHandler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    public boolean isScanning() {
        if (mQRProgressHandler != null) {
            return mQRProgressHandler.isScanning();
        }
        return false;
    }

    public void stopScan() {
        if (mQRProgressHandler != null) {
            mQRProgressHandler.quitSynchronously();
            mQRProgressHandler = null;
        }
        // Unlike onPause, this also drops the preview handler and the listener, and it leaves the
        // beep manager open.
        if (previewDataHandler != null) {
            previewDataHandler = null;
        }
        listener = null;
    }

}
