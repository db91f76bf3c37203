package com.ksyun.media.streamer.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;

/**
 * Stand-in for the KSY streamer's hardware audio encoder: PCM to AAC-LC through
 * android.media.MediaCodec (rules in Encoder), at the sample rate and channels of the first PCM it
 * gets and the bit rate of the encode format (48000 when none is set).
 */
public class MediaCodecAudioEncoder extends Encoder {
    private AudioEncodeFormat format;
    private AudioBufFormat pcmFormat;

    void setFormat(AudioEncodeFormat format) {
        this.format = format;
    }

    @Override
    protected MediaFormat createFormat() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, pcmFormat.sampleRate, pcmFormat.channels);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, format != null ? format.bitrate : 48000);
        return mediaFormat;
    }

    void encodePcm(AudioBufFrame frame) {
        synchronized (this) {
            pcmFormat = frame.format;
        }
        encode(frame.buf.array(), frame.pts * 1000, frame.format.bytesPerSecond());
    }
}
