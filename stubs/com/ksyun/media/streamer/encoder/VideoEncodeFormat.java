package com.ksyun.media.streamer.encoder;

/**
 * Stand-in for the KSY streamer's video encode format: codec (2 is H.265, any other value H.264),
 * picture size, bit rate in bits a second, frame rate and key-frame interval in seconds; scene and
 * profile are accepted with no effect (the codec's defaults are used).
 */
public class VideoEncodeFormat {
    final int codecId;
    final int width;
    final int height;
    final int bitrate;
    float framerate = 15;
    float iframeInterval = 3;

    public VideoEncodeFormat(int codecId, int width, int height, int bitrate) {
        this.codecId = codecId;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public void setFramerate(float framerate) {
        this.framerate = framerate;
    }

    public void setIframeinterval(float iframeInterval) {
        this.iframeInterval = iframeInterval;
    }

    public void setScene(int scene) {
    }

    public void setProfile(int profile) {
    }
}
