package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.framework.FrameFilter;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.util.gles.GLRender;

import standin.Pictures;

/**
 * Stand-in for the KSY streamer's texture scale filter: once setTargetSize(w, h) has set both sides
 * above 0, every picture leaves resized to w x h (nearest pixel); until then pictures pass
 * unchanged. Each time the outgoing size changes, ImgTexFormat(width, height) goes out first.
 */
public class ImgTexScaleFilter extends FrameFilter<ImgTexFrame> {
    private volatile int targetWidth;
    private volatile int targetHeight;
    private ImgTexFormat sentFormat;

    public ImgTexScaleFilter(GLRender glRender) {
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    protected Object formatOut(Object format) {
        return null;
    }

    @Override
    protected synchronized ImgTexFrame filter(ImgTexFrame frame) {
        ImgTexFrame out = frame;
        if (targetWidth > 0 && targetHeight > 0) {
            int[] scaled = Pictures.scale(frame.pixels, frame.format.width, frame.format.height, targetWidth, targetHeight, false);
            out = new ImgTexFrame(new ImgTexFormat(targetWidth, targetHeight), frame.textureId, scaled, frame.pts);
        }
        if (sentFormat == null || sentFormat.width != out.format.width || sentFormat.height != out.format.height) {
            sentFormat = out.format;
            getSrcPin().onFormatChanged(sentFormat);
        }
        return out;
    }
}
