package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.framework.FrameFilter;
import com.ksyun.media.streamer.framework.ImgTexFrame;

/**
 * Stand-in for the KSY streamer's texture filter manager (beauty and effect filters on the camera
 * pictures). The project sets no filter on it, so formats and pictures pass through unchanged.
 */
public class ImgTexFilterMgt extends FrameFilter<ImgTexFrame> {

    public ImgTexFilterMgt(Context context) {
    }

    @Override
    protected ImgTexFrame filter(ImgTexFrame frame) {
        return frame;
    }
}
