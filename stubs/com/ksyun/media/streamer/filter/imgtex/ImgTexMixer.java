package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

import standin.Pictures;

/**
 * Stand-in for the KSY streamer's texture mixer. The picture that arrives on sink 0 (the main
 * input, the only one the project connects) leaves at once on the source pin, resized to the
 * target size (nearest pixel) once setTargetSize has set both sides above 0, and mirrored left to
 * right when setMirror(0, true) is set; pictures on other sinks are not drawn. Each time the
 * outgoing size changes, ImgTexFormat(width, height) goes out first. Scaling modes are accepted
 * with no effect: the picture is always stretched to the target.
 */
public class ImgTexMixer {
    private final SrcPin<ImgTexFrame> srcPin = new SrcPin<>();
    private final SinkPin<ImgTexFrame> mainSinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            mix(frame);
        }
    };
    private final SinkPin<ImgTexFrame> otherSinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
        }
    };
    private volatile boolean mirror;
    private volatile int targetWidth;
    private volatile int targetHeight;
    private volatile boolean released;
    private ImgTexFormat sentFormat;

    public ImgTexMixer(GLRender glRender) {
    }

    public SinkPin<ImgTexFrame> getSinkPin(int index) {
        return index == 0 ? mainSinkPin : otherSinkPin;
    }

    public SrcPin<ImgTexFrame> getSrcPin() {
        return srcPin;
    }

    public void setScalingMode(int index, int mode) {
    }

    public void setMirror(int index, boolean mirror) {
        if (index == 0) {
            this.mirror = mirror;
        }
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    private synchronized void mix(ImgTexFrame frame) {
        if (released) {
            return;
        }
        int width = targetWidth > 0 && targetHeight > 0 ? targetWidth : frame.format.width;
        int height = targetWidth > 0 && targetHeight > 0 ? targetHeight : frame.format.height;
        if (sentFormat == null || sentFormat.width != width || sentFormat.height != height) {
            sentFormat = new ImgTexFormat(width, height);
            srcPin.onFormatChanged(sentFormat);
        }
        int[] picture = Pictures.scale(frame.pixels, frame.format.width, frame.format.height, width, height, mirror);
        srcPin.onFrameAvailable(new ImgTexFrame(sentFormat, frame.textureId, picture, frame.pts));
    }

    public void release() {
        released = true;
        srcPin.disconnectAll();
    }
}
