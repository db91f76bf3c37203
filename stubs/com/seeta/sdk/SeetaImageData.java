package com.seeta.sdk;

/**
 * Stand-in for SeetaFace's image: width x height pixels of `channels` bytes each, row by row, in
 * blue, green, red order (the detector reads 3-byte pixels).
 */
public class SeetaImageData {
    public final int width;
    public final int height;
    public final int channels;
    public final byte[] data;

    public SeetaImageData(int width, int height, int channels) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.data = new byte[width * height * channels];
    }
}
