package com.ksyun.media.streamer.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.ByteBuffer;

import standin.Pictures;

/**
 * Stand-in for the KSY streamer's camera capture (com.ksyun.media.streamer.capture.CameraCapture).
 * The camera is a device: its pictures are the NV21 frames handed to deliverPreviewFrame (by a
 * device layer or a test), taken upright as they are to be seen. Between start() and stop() each
 * frame goes out at once, on the caller's thread: as it is on mImgBufSrcPin (ImgBufFormat = the
 * frame's own width x height) and as an ARGB picture on mImgTexSrcPin (one texture name for the
 * capture's lifetime); a new size first sends the new formats. Frames outside start/stop are
 * dropped. The capture keeps the facing: start(facing) reports onStarted, switchCamera turns to the
 * other facing and reports onFacingChanged(new facing); both reports come on the main thread after
 * the call returns, as a camera's do. Orientation, preview size and frame rate are accepted with
 * no effect on the handed frames.
 */
public class CameraCapture {
    public final SrcPin<ImgTexFrame> mImgTexSrcPin = new SrcPin<>();
    public final SrcPin<ImgBufFrame> mImgBufSrcPin = new SrcPin<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int textureId;
    private volatile OnCameraCaptureListener listener;
    private volatile boolean previewing;
    private int facing;
    private ImgBufFormat bufFormat;
    private ImgTexFormat texFormat;

    public interface OnCameraCaptureListener {
        void onStarted();

        void onError(int err);

        void onFacingChanged(int facing);
    }

    public CameraCapture(Context context, GLRender glRender) {
        textureId = glRender.createTexture();
    }

    public void setOnCameraCaptureListener(OnCameraCaptureListener listener) {
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
    }

    public void setPreviewSize(int width, int height) {
    }

    public void setPreviewFps(float fps) {
    }

    public void start(int facing) {
        this.facing = facing;
        previewing = true;
        mainHandler.post(() -> {
            OnCameraCaptureListener current = listener;
            if (current != null) {
                current.onStarted();
            }
        });
    }

    /** Makes sure pictures flow for recording: starts the camera with its facing if it is stopped. */
    public void startRecord() {
        if (!previewing) {
            start(facing);
        }
    }

    public void stop() {
        previewing = false;
    }

    public void switchCamera() {
        facing = facing == 1 ? 0 : 1;
        final int newFacing = facing;
        mainHandler.post(() -> {
            OnCameraCaptureListener current = listener;
            if (current != null) {
                current.onFacingChanged(newFacing);
            }
        });
    }

    /** One picture from the camera: NV21, width x height. */
    public synchronized void deliverPreviewFrame(byte[] nv21, int width, int height) {
        if (!previewing) {
            return;
        }
        long pts = SystemClock.elapsedRealtime();
        if (bufFormat == null || bufFormat.width != width || bufFormat.height != height) {
            bufFormat = new ImgBufFormat(width, height);
            texFormat = new ImgTexFormat(width, height);
            mImgBufSrcPin.onFormatChanged(bufFormat);
            mImgTexSrcPin.onFormatChanged(texFormat);
        }
        mImgBufSrcPin.onFrameAvailable(new ImgBufFrame(bufFormat, ByteBuffer.wrap(nv21.clone()), pts));
        if (mImgTexSrcPin.isConnected()) {
            int[] picture = Pictures.nv21ToArgb(nv21, width, height);
            mImgTexSrcPin.onFrameAvailable(new ImgTexFrame(texFormat, textureId, picture, pts));
        }
    }

    public void release() {
        previewing = false;
        listener = null;
        mImgTexSrcPin.disconnectAll();
        mImgBufSrcPin.disconnectAll();
    }
}
