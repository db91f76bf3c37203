package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the KSY streamer's texture frame. There is no GL here: a texture is the picture it
 * would hold, so the frame carries textureId (a name from GLRender.createTexture) together with
 * that picture as ARGB pixels, row by row, format.width x format.height, taken at pts milliseconds.
 */
public class ImgTexFrame {
    public final ImgTexFormat format;
    public final int textureId;
    public final int[] pixels;
    public final long pts;

    public ImgTexFrame(ImgTexFormat format, int textureId, int[] pixels, long pts) {
        this.format = format;
        this.textureId = textureId;
        this.pixels = pixels;
        this.pts = pts;
    }
}
