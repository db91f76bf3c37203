/*
 * Scanning is split across two threads. This handler, on the main looper, owns the scan state and
 * talks to QRManager, while decodeHandler, on its own HandlerThread, runs zxing. Each round covers
 * one frame: the main side lends decodeHandler to QRManager, the decode side posts success or
 * failure back here, and a failure lends the handler again. The scanning flag gates every result,
 * so messages that arrive after a success or after quitSynchronously are ignored.
 */
package com.drarara.ai.qr.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.drarara.R;
import com.drarara.ai.qr.Constant;
import com.drarara.ai.qr.QRManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * 扫码流程，运行在主线程：收到R.id.restart_preview后把解码线程的Handler交给QRManager，下一帧NV21
 * （what为R.id.decode，arg1宽，arg2高，obj数据）在解码线程上用zxing解码；解码成功交给
 * QRManager.handleDecode并结束本次扫描，帧中没有码时再取下一帧，直到成功或quitSynchronously。
 * scanMode按Constant的位选择码制：QRCODE_MODE为二维码，BARCODE_MODE为一维条码，ALL_MODE两者都有。
 */
public class QRProgressHandler extends Handler {

    private final QRManager qrManager;
    /**
     * This reader is used only on the decode thread, one frame at a time, and it is reset after
     * each frame.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("QRDecode");
    private final Handler decodeHandler;
    /**
     * This field is volatile because isScanning may read it from any thread.
     */
    private volatile boolean scanning;

    public QRProgressHandler(QRManager qrManager, int scanMode) {
        super(Looper.getMainLooper());
        this.qrManager = qrManager;
        multiFormatReader.setHints(decodeHints(scanMode));
        // The thread is started before getLooper is called, because getLooper returns null for a
        // thread that has not been started.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.restart_preview) {
            scanning = true;
            // scanning is set before the handler is lent, so a result from the new round is not
            // dropped.
            qrManager.setPreviewDataHandler(decodeHandler, R.id.decode);
        } else if (msg.what == R.id.decode_succeeded && scanning) {
            // scanning is cleared first, so a second success that is already queued is ignored. An
            // empty Bundle is passed along with the result.
            scanning = false;
            qrManager.handleDecode((Result) msg.obj, new Bundle());
        } else if (msg.what == R.id.decode_failed && scanning) {
            // Only a RuntimeException from decode is reported. An ordinary miss has a null obj and
            // just asks for the next frame.
            if (msg.obj instanceof Exception) {
                qrManager.handleDecodeError((Exception) msg.obj);
            }
            qrManager.setPreviewDataHandler(decodeHandler, R.id.decode);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 停止扫描并结束解码线程，之后不再回调QRManager
     */
    public void quitSynchronously() {
        scanning = false;
        // The decode handler is detached first, so no new frames are posted to a thread that is
        // ending.
        qrManager.setPreviewDataHandler(null);
        decodeThread.quit();
        try {
            // This waits at most 500 ms. A result posted after that is ignored because scanning is
            // already false, and queued results are removed just below.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void decode(byte[] data, int width, int height) {
        Object outcome = null;
        try {
            // Only the luminance plane is read, over the whole frame and without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            outcome = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧中没有可识别的码
        } catch (RuntimeException e) {
            // 数据与宽高不符等无法解码的帧
            outcome = e;
        } finally {
            // The reader is reset in finally so no state from this frame carries into the next
            // decodeWithState.
            multiFormatReader.reset();
        }
        // A Result means success. A null outcome (no code) or an exception becomes decode_failed,
        // with the exception as obj.
        Message.obtain(this, outcome instanceof Result ? R.id.decode_succeeded : R.id.decode_failed, outcome).sendToTarget();
    }

    private static Map<DecodeHintType, Object> decodeHints(int scanMode) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        // A mode with both bits set passes both tests, giving QR_CODE plus nine one-dimensional
        // formats. A mode with neither bit set leaves the set empty.
        if ((scanMode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if ((scanMode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
                    BarcodeFormat.CODABAR));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Text inside codes is decoded as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }
}
