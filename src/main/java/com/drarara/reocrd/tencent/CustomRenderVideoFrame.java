/*
 * TRTC calls onRenderVideoFrame for each remote frame. A frame is handled only while a TextureView
 * is set by start and its user and stream type match. The I420 bytes are converted once to NV21,
 * and that one array goes first to the AI callback and then to draw. draw shows the frame through
 * a JPEG round trip on the thread that delivered it. stop clears the view, and later frames are
 * then ignored, callback included.
 */
package com.drarara.reocrd.tencent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.TextureView;

import com.drarara.kit.vcs.type.TrtcRemoteType;
import com.drarara.reocrd.AIUtils;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.ByteArrayOutputStream;

/**
 * 远端用户视频的自定义渲染：TRTC交来的I420帧（字节数组）转为NV21，交给AI识别回调
 * onVideoDateComeIn（带该用户的TrtcRemoteType），并在start传入的TextureView上铺满显示，直到stop。
 * 只处理userId为setmUserId所设用户的帧。
 */
public class CustomRenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {

    /**
     * Volatile so that setmUserId can switch the matched user while frames are arriving on another
     * thread.
     */
    private volatile String mUserId;
    private final int mStreamType;
    private final TrtcRemoteType mTrtcRemoteType;
    private final AIUtils.IRemoteUserVideoCallback mRemoteUserVideoCallback;
    private volatile TextureView mTextureView;

    public CustomRenderVideoFrame(String userId, int streamType, TrtcRemoteType trtcRemoteType,
                                  AIUtils.IRemoteUserVideoCallback remoteUserVideoCallback) {
        mUserId = userId;
        mStreamType = streamType;
        mTrtcRemoteType = trtcRemoteType;
        mRemoteUserVideoCallback = remoteUserVideoCallback;
    }

    public void setmUserId(String userId) {
        mUserId = userId;
    }

    public void start(TextureView textureView) {
        mTextureView = textureView;
    }

    public void stop() {
        mTextureView = null;
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        TextureView textureView = mTextureView;
        // Frames without byte data, such as texture-only frames, are skipped.
        if (textureView == null || !userId.equals(mUserId) || streamType != mStreamType || frame.data == null) {
            return;
        }
        byte[] nv21 = i420ToNv21(frame.data, frame.width, frame.height);
        mRemoteUserVideoCallback.onVideoDateComeIn(nv21, frame.width, frame.height, mTrtcRemoteType);
        draw(textureView, nv21, frame.width, frame.height);
    }

    /**
     * I420（Y，U平面，V平面）转NV21（Y，VU交错）
     */
    private static byte[] i420ToNv21(byte[] i420, int width, int height) {
        // The input is expected to be tightly packed planes of width × height × 3/2 bytes. For a 4
        // by 2 frame, frameSize is 8 and chromaSize is 2, U is at 8..9 and V at 10..11. The output
        // is the 8 Y bytes followed by V0 U0 V1 U1.
        int frameSize = width * height;
        int chromaSize = frameSize / 4;
        byte[] nv21 = new byte[frameSize + 2 * chromaSize];
        System.arraycopy(i420, 0, nv21, 0, frameSize);
        for (int i = 0; i < chromaSize; i++) {
            nv21[frameSize + 2 * i] = i420[frameSize + chromaSize + i];
            nv21[frameSize + 2 * i + 1] = i420[frameSize + i];
        }
        return nv21;
    }

    private static void draw(TextureView textureView, byte[] nv21, int width, int height) {
        Canvas canvas = textureView.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Canvas cannot draw NV21, so the frame is compressed to a JPEG at quality 90 and
            // decoded into a Bitmap; each frame loses some detail.
            new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
            if (picture != null) {
                // The picture is stretched to fill the whole canvas, so its aspect ratio is not
                // kept.
                canvas.drawBitmap(picture, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        } finally {
            // The canvas is posted in finally, so the surface is released even if compressing or
            // decoding throws.
            textureView.unlockCanvasAndPost(canvas);
        }
    }
}
