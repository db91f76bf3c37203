package com.ksyun.media.streamer.encoder;

/**
 * Stand-in for the KSY streamer's audio encode format: its bit rate in bits a second is used. The
 * codec (256, the only one, is AAC), sample format, sample rate and channels are accepted with no
 * effect, as the encoder takes rate and channels from the PCM it gets (the project sets them the
 * same); so is the profile (AAC-LC is used).
 */
public class AudioEncodeFormat {
    final int bitrate;

    public AudioEncodeFormat(int codecId, int sampleFormat, int sampleRate, int channels, int bitrate) {
        this.bitrate = bitrate;
    }

    public void setProfile(int profile) {
    }
}
