/*
 * All work runs on the main thread through mMainHandler. start posts a runnable that creates a
 * texture, calls onStarted and runs mCaptureFrame once. mCaptureFrame schedules its next run
 * before copying. PixelCopy reports each copy back on the same handler, and deliver unpacks the
 * bitmap into ARGB ints and pushes it to the pin. stop clears mCapturing and drops every pending
 * runnable. release also unregisters the lifecycle callbacks and disconnects the pin. The activity
 * lifecycle callbacks fill mForegroundActivity, and frames are copied only from that activity.
 */
package com.drarara.reocrd.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * 录屏采集：start之后每秒15帧，把本应用前台Activity的窗口画面（PixelCopy）以ARGB像素送到mImgTexSrcPin，
 * 画面尺寸变化时先送ImgTexFormat(宽, 高)，直到stop。开始后在主线程回调onStarted；系统不能复制窗口画面
 * （Android 8.0以下）时回调onError(-1)。前台Activity由Application的生命周期回调得知，没有前台Activity时不出帧。
 */
public class ScreenCapture implements Application.ActivityLifecycleCallbacks {

    private static final int ERROR_UNSUPPORTED = -1;
    /**
     * Integer division gives 66 ms, so the real rate is slightly above 15 frames a second.
     */
    private static final long FRAME_INTERVAL_MS = 1000 / 15;

    public final SrcPin<ImgTexFrame> mImgTexSrcPin = new SrcPin<>();

    private final Application mApplication;
    private final GLRender mGLRender;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * These fields are volatile because start, stop and setOnScreenCaptureListener may run on
     * another thread than the main-thread runnables that read them.
     */
    private volatile OnScreenCaptureListener mOnScreenCaptureListener;
    private volatile Activity mForegroundActivity;
    private volatile boolean mCapturing;
    private int mTextureId;
    /**
     * This holds the last format sent. It is not cleared by stop, so after a restart with the same
     * size no new format is sent.
     */
    private ImgTexFormat mImgTexFormat;

    public interface OnScreenCaptureListener {
        void onStarted();

        /**
         * @param err -1 不支持录屏
         */
        void onError(int err);
    }

    public ScreenCapture(Context context, GLRender glRender) {
        mGLRender = glRender;
        // The application context is kept, not the passed context, so no Activity is held by this
        // field.
        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    public void setOnScreenCaptureListener(OnScreenCaptureListener listener) {
        mOnScreenCaptureListener = listener;
    }

    public void start() {
        // Copying a window with PixelCopy needs Android 8.0 (API 26). Below that, onError(-1) is
        // posted to the main thread and mCapturing stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnScreenCaptureListener listener = mOnScreenCaptureListener;
                    if (listener != null) {
                        listener.onError(ERROR_UNSUPPORTED);
                    }
                }
            });
            return;
        }
        // A second start while capturing does nothing, so no second frame loop is begun.
        if (mCapturing) {
            return;
        }
        mCapturing = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The start is skipped if capture was stopped by the time this runs on the main
                // thread.
                if (!mCapturing) {
                    return;
                }
                // Each start creates a new texture, and every frame until stop carries its id.
                mTextureId = mGLRender.createTexture();
                OnScreenCaptureListener listener = mOnScreenCaptureListener;
                if (listener != null) {
                    listener.onStarted();
                }
                mCaptureFrame.run();
            }
        });
    }

    public void stop() {
        mCapturing = false;
        // Clearing every pending message also drops a start runnable that has not run yet. A copy
        // that finishes later is dropped by the mCapturing check in its callback.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mImgTexSrcPin.disconnectAll();
        mOnScreenCaptureListener = null;
    }

    private final Runnable mCaptureFrame = new Runnable() {
        @Override
        public void run() {
            if (!mCapturing) {
                return;
            }
            // The next frame is scheduled before any early return, so the loop keeps going while
            // there is no foreground activity or no size yet. The time taken by the copy does not
            // stretch the interval.
            mMainHandler.postDelayed(this, FRAME_INTERVAL_MS);
            Activity activity = mForegroundActivity;
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Before layout the decor view has zero size, and Bitmap.createBitmap rejects a zero
            // width or height.
            if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
                return;
            }
            final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            // The timestamp is taken when the copy is requested, in elapsed-realtime milliseconds,
            // not when the copy finishes.
            final long pts = SystemClock.elapsedRealtime();
            PixelCopy.request(window, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    // A failed copy is dropped without calling onError. The bitmap is recycled in
                    // every case after delivery.
                    if (copyResult == PixelCopy.SUCCESS && mCapturing) {
                        deliver(bitmap, pts);
                    }
                    bitmap.recycle();
                }
            }, mMainHandler);
        }
    };

    private void deliver(Bitmap bitmap, long pts) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1080 by 2340 window gives 2,527,200 ints, about 10 MB per frame.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // A format change goes out before the first frame and whenever the window size changes,
        // for example on rotation.
        if (mImgTexFormat == null || mImgTexFormat.width != width || mImgTexFormat.height != height) {
            mImgTexFormat = new ImgTexFormat(width, height);
            mImgTexSrcPin.onFormatChanged(mImgTexFormat);
        }
        mImgTexSrcPin.onFrameAvailable(new ImgTexFrame(mImgTexFormat, mTextureId, argb, pts));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mForegroundActivity = activity;
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        // 在Activity的onResume中创建时，它的onActivityResumed已经过去
        mForegroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mForegroundActivity == activity) {
            mForegroundActivity = null;
        }
    }

    /**
     * The other lifecycle events leave the foreground activity as it is.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
