/*
 * Runs SeetaFace detection on camera frames, off the caller's thread. initFaceRecognize must run
 * first: it loads the detector and creates the single detection thread. After that,
 * startRecongnize lets faceRecongnize submit frames, stopRecongnize pauses detection, and release
 * shuts the thread down. Only one frame is in flight at a time: the detecting flag is claimed
 * before submitting and cleared after Detect. Each accepted frame is copied, so the caller may
 * reuse its buffer once the call returns.
 */
package com.drarara.ai.face;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.drarara.ai.utils.Base64EncodeUtils;
import com.seeta.sdk.FaceDetector2;
import com.seeta.sdk.SeetaImageData;
import com.seeta.sdk.SeetaRect;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 人脸检测（SeetaFace）：startRecongnize之后，每一帧NV21在识别线程上转为BGR交给检测器，人脸框交给
 * FaceCallback，直到stopRecongnize；上一帧还在检测时新到的帧被丢弃。setbFaceNeedBase64(true)时附上该帧
 * 质量40的JPEG的Base64，否则为null。检测模型为/sdcard/Android/data/<包名>/seeta/SeetaFaceDetector2.0.ats。
 */
public class FaceManager {

    private static final String TAG = "FaceManager";
    /**
     * This field is volatile for the double-checked locking in init, so other threads never see a
     * half-built instance.
     */
    private static volatile FaceManager faceManager;

    private FaceDetector2 faceDetector;
    private FaceCallback mFaceCallback;
    private ExecutorService detectExecutor;
    /**
     * This is true from the moment a frame is accepted until its Detect returns. compareAndSet
     * lets only one caller claim it.
     */
    private final AtomicBoolean detecting = new AtomicBoolean();
    private volatile boolean recognizing;
    private volatile boolean bFaceNeedBase64;

    private FaceManager() {
    }

    public static FaceManager init() {
        if (faceManager == null) {
            synchronized (FaceManager.class) {
                if (faceManager == null) {
                    faceManager = new FaceManager();
                }
            }
        }
        return faceManager;
    }

    /**
     * 初始化人脸检测；检测器无法创建时回调initEngineFail(-1)，之后的帧不做检测
     */
    public void initFaceRecognize(Context context, FaceCallback faceCallback) {
        mFaceCallback = faceCallback;
        try {
            // Both runtime failures and a missing native library are caught. The detector then
            // stays null, so faceRecongnize returns early.
            faceDetector = new FaceDetector2("/sdcard/Android/data/" + context.getPackageName() + "/seeta/SeetaFaceDetector2.0.ats");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            Log.e(TAG, "initFaceRecognize: ", e);
            faceDetector = null;
            faceCallback.initEngineFail(-1);
        }
        // A shut-down executor accepts no tasks, so a new one is made after release. A repeated
        // init otherwise reuses the existing thread.
        if (detectExecutor == null || detectExecutor.isShutdown()) {
            detectExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public void startRecongnize() {
        recognizing = true;
    }

    public void stopRecongnize() {
        recognizing = false;
    }

    public boolean getState() {
        return recognizing;
    }

    public void setbFaceNeedBase64(boolean bFaceNeedBase64) {
        this.bFaceNeedBase64 = bFaceNeedBase64;
    }

    /**
     * @param remoting 是否为远端视频帧，原样交给回调
     */
    public void faceRecongnize(byte[] nv21, final int width, final int height, final boolean remoting) {
        // The detector is read once into a local, so release setting the field to null mid-call
        // cannot affect the submitted task.
        final FaceDetector2 detector = faceDetector;
        if (!recognizing || detector == null || !detecting.compareAndSet(false, true)) {
            return;
        }
        final byte[] frame = nv21.clone();
        detectExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SeetaRect[] faces;
                try {
                    SeetaImageData image = new SeetaImageData(width, height, 3);
                    nv21ToBgr(frame, width, height, image.data);
                    faces = detector.Detect(image);
                } finally {
                    // The flag is cleared in finally so that an exception from Detect does not
                    // block all later frames. It is cleared before the JPEG encoding, so a new
                    // frame can already be accepted and queued.
                    detecting.set(false);
                }
                String base64 = bFaceNeedBase64 ? jpegBase64(frame, width, height) : null;
                // recognizing is checked again because stopRecongnize may have been called while
                // this frame was being detected.
                if (recognizing) {
                    mFaceCallback.onFaceRecognized(base64, faces, remoting);
                }
            }
        });
    }

    public void release() {
        recognizing = false;
        faceDetector = null;
        if (detectExecutor != null) {
            detectExecutor.shutdown();
        }
    }

    /**
     * NV21转BGR，BT.601全范围
     */
    private static void nv21ToBgr(byte[] nv21, int width, int height, byte[] bgr) {
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // Each 2x2 pixel block shares one interleaved V,U pair after the luma plane, at
                // chroma row y>>1 and even column x&~1. For a 4x2 frame, pixel (3,1) gives 8 + 0 +
                // 2 = 10 for V and 11 for U.
                int uvIndex = frameSize + (y >> 1) * width + (x & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                int index = (y * width + x) * 3;
                // The three bytes of each pixel are written in B, G, R order at three times the
                // pixel index.
                bgr[index] = (byte) clamp(luma + 1.772f * u);
                bgr[index + 1] = (byte) clamp(luma - 0.344136f * u - 0.714136f * v);
                bgr[index + 2] = (byte) clamp(luma + 1.402f * v);
            }
        }
    }

    private static int clamp(float value) {
        // Negative values become 0 and large ones are capped at 255. The float is truncated, so
        // 254.9 gives 254.
        return value < 0 ? 0 : Math.min((int) value, 255);
    }

    private static String jpegBase64(byte[] nv21, int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The whole frame is compressed at quality 40 out of 100.
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 40, jpeg);
        return Base64EncodeUtils.base64Encode2String(jpeg.toByteArray());
    }
}
