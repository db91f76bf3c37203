package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * Stand-in for the KSY streamer's image buffer frame: one NV21 picture (buf, with an accessible
 * array) described by format, taken at pts milliseconds.
 */
public class ImgBufFrame {
    public final ImgBufFormat format;
    public final ByteBuffer buf;
    public final long pts;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
