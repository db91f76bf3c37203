package com.ksyun.media.streamer.util.gles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the KSY streamer's GL render (com.ksyun.media.streamer.util.gles.GLRender). There is
 * no GL here: pictures travel as pixels (see ImgTexFrame), so the render only keeps its size, hands
 * out texture names (1, 2, 3…) and tells its listeners, on the caller's thread: init(w, h) reports
 * onReady then onSizeChanged(w, h); resize reports onSizeChanged when the size changes; drawFrame
 * reports onDrawFrame; release reports onReleased. Both EGL contexts are null, as no GL context
 * exists.
 */
public class GLRender {
    private final List<GLRenderListener> listeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger textureNames = new AtomicInteger();
    private int width;
    private int height;

    public interface GLRenderListener {
        void onReady();

        void onSizeChanged(int width, int height);

        void onDrawFrame();

        void onReleased();
    }

    public void addListener(GLRenderListener listener) {
        listeners.add(listener);
    }

    public void init(int width, int height) {
        for (GLRenderListener listener : listeners) {
            listener.onReady();
        }
        resize(width, height);
    }

    public void resize(int width, int height) {
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        for (GLRenderListener listener : listeners) {
            listener.onSizeChanged(width, height);
        }
    }

    public void drawFrame() {
        for (GLRenderListener listener : listeners) {
            listener.onDrawFrame();
        }
    }

    public int createTexture() {
        return textureNames.incrementAndGet();
    }

    public javax.microedition.khronos.egl.EGLContext getEGL10Context() {
        return null;
    }

    public android.opengl.EGLContext getEGLContext() {
        return null;
    }

    public void release() {
        for (GLRenderListener listener : listeners) {
            listener.onReleased();
        }
        listeners.clear();
    }
}
