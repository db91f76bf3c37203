package com.ksyun.media.streamer.filter.imgtex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Stand-in for the KSY streamer's texture preview: shows the pictures on its sink pin in the
 * TextureView given to setDisplayPreview, stretched to the view, while resumed (from the start and
 * after onResume, not after onPause) and while the view has a surface to draw on (none under
 * Robolectric); each shown picture reports onDrawFrame on getGLRender(). The view's size is its
 * render size: whenever the view is laid out with a new size above 0 (or already has one when set),
 * getGLRender() reports onSizeChanged(width, height), posted to the main thread. The EGL context is
 * accepted with no effect (there is no GL).
 */
public class ImgTexPreview {
    private final GLRender glRender = new GLRender();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View.OnLayoutChangeListener layoutListener =
            (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> reportSize(view);
    private volatile TextureView displayPreview;
    private volatile boolean resumed = true;
    private final SinkPin<ImgTexFrame> sinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            show(frame);
        }
    };

    public void setEGL10Context(javax.microedition.khronos.egl.EGLContext eglContext) {
    }

    public void setDisplayPreview(TextureView view) {
        if (displayPreview != null) {
            displayPreview.removeOnLayoutChangeListener(layoutListener);
        }
        displayPreview = view;
        if (view != null) {
            view.addOnLayoutChangeListener(layoutListener);
            reportSize(view);
        }
    }

    public View getDisplayPreview() {
        return displayPreview;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public SinkPin<ImgTexFrame> getSinkPin() {
        return sinkPin;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    private void reportSize(View view) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        if (width > 0 && height > 0) {
            mainHandler.post(() -> glRender.resize(width, height));
        }
    }

    private void show(ImgTexFrame frame) {
        TextureView view = displayPreview;
        if (!resumed || view == null) {
            return;
        }
        Canvas canvas = view.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            Bitmap picture = Bitmap.createBitmap(frame.pixels, frame.format.width, frame.format.height, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(picture, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            view.unlockCanvasAndPost(canvas);
        }
        glRender.drawFrame();
    }

    public void release() {
        setDisplayPreview(null);
        glRender.release();
    }
}
