package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the KSY streamer's image buffer format: the size of the NV21 buffers a camera hands
 * out, width and height as the buffer holds them.
 */
public class ImgBufFormat {
    public final int width;
    public final int height;

    public ImgBufFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
