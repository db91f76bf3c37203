package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the KSY streamer's audio buffer format. sampleFormat 1 is 16-bit signed
 * little-endian PCM, the only one the stand-in modules read; channels are interleaved.
 */
public class AudioBufFormat {
    public final int sampleFormat;
    public final int sampleRate;
    public final int channels;

    public AudioBufFormat(int sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /** Bytes of PCM a second. */
    public int bytesPerSecond() {
        return sampleRate * channels * 2;
    }
}
