/*
 * Forwards each buffer-based image frame's bytes, together with the most recent width and height,
 * to a callback. The format arrives through onFormatChanged; until it does, or when a frame has no
 * buffer, frames are dropped.
 */
package com.drarara.reocrd.tencent;

import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;

public class VideoImageSinkPin extends SinkPin<ImgBufFrame> {
    private OnVideoImageFrameProcess onVideoImageFrameProcess;
    private ImgBufFormat imgBufFormat;

    public VideoImageSinkPin(OnVideoImageFrameProcess onVideoImageFrameProcess) {
        this.onVideoImageFrameProcess = onVideoImageFrameProcess;
    }

    @Override
    public void onFormatChanged(Object format) {
        // The cast expects the connected source to deliver an ImgBufFormat; any other format
        // throws ClassCastException.
        imgBufFormat = (ImgBufFormat) format;
    }

    @Override
    public void onFrameAvailable(ImgBufFrame frame) {
        if (imgBufFormat != null && frame.buf != null) {
            // array() needs a buffer with an accessible backing array.
            onVideoImageFrameProcess.onFrameAvailable(
                    frame.buf.array(),
                   imgBufFormat.width, imgBufFormat.height
            );
        }
    }
}
