package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the KSY streamer's texture format: the size of the pictures on a texture pin.
 */
public class ImgTexFormat {
    public final int width;
    public final int height;

    public ImgTexFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
