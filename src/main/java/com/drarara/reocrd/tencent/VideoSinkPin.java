/*
 * Wraps each GL texture frame from the streamer pipeline in a TRTC texture video frame and hands
 * it to a callback, which decides whether to send it. The size comes from the last format
 * delivered on connection. Every frame is tagged with the EGL context given at construction and a
 * fixed 180-degree rotation.
 */
package com.drarara.reocrd.tencent;

import android.opengl.EGLContext;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.tencent.trtc.TRTCCloudDef;

public class VideoSinkPin extends SinkPin<ImgTexFrame> {
    private EGLContext eglContext;
    private OnVideoFrameProcess onVideoFrameProcess;
    //当前推流 预览摄像头的宽高
    private int width, height;

    public VideoSinkPin(EGLContext eglContext, OnVideoFrameProcess onVideoFrameProcess) {
        this.eglContext = eglContext;
        this.onVideoFrameProcess = onVideoFrameProcess;
    }

    /**
     * A replaced callback takes effect from the next frame; with null, frames are dropped
     * silently.
     */
    public void setOnVideoFrameProcess(OnVideoFrameProcess onVideoFrameProcess) {
        this.onVideoFrameProcess = onVideoFrameProcess;
    }

    @Override
    public void onFormatChanged(Object format) {
        //SrcPin 进行连接时会调用这个方法 SrcPin.Source.doDeliverFormat()
        ImgTexFormat imgTexFormat = ((ImgTexFormat) format);
        width = imgTexFormat.width;
        height = imgTexFormat.height;
    }

    @Override
    public void onFrameAvailable(ImgTexFrame frame) {
        //给腾讯传每一帧数据 进行推流

        TRTCCloudDef.TRTCVideoFrame trtcVideoFrame = new TRTCCloudDef.TRTCVideoFrame();
        TRTCCloudDef.TRTCTexture trtcTexture = new TRTCCloudDef.TRTCTexture();
        trtcTexture.textureId = frame.textureId;
        // The texture id only has meaning within the EGL context it was created in, so the context
        // passed at construction must be the one the upstream filter renders into.
        trtcTexture.eglContext14 = eglContext;
        trtcVideoFrame.texture = trtcTexture;

        trtcVideoFrame.width = width;
        trtcVideoFrame.height = height;
        trtcVideoFrame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D;
        trtcVideoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE;
        // The rotation is fixed at 180 for every frame, whatever the source orientation.
        trtcVideoFrame.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;

        if (onVideoFrameProcess != null) onVideoFrameProcess.onFrameAvailable(trtcVideoFrame);
    }
}
