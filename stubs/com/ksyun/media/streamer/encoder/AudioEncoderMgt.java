package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.EncodedSample;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

/**
 * Stand-in for the KSY streamer's audio encoder manager: PCM on the sink pin is encoded while its
 * encoder runs (getEncoder().start() to stop()), the samples leave on the source pin. Encode method
 * 3 uses an AVCodecAudioEncoder, any other a MediaCodecAudioEncoder; a method change takes effect
 * when getEncoder() is next called while the encoder is not running, so a running encoder is never
 * swapped.
 */
public class AudioEncoderMgt {
    private final SrcPin<EncodedSample> srcPin = new SrcPin<>();
    private final SinkPin<AudioBufFrame> sinkPin = new SinkPin<AudioBufFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(AudioBufFrame frame) {
            encoder.encodePcm(frame);
        }
    };
    private volatile MediaCodecAudioEncoder encoder;
    private Encoder.EncoderListener listener;
    private AudioEncodeFormat format;
    private int encodeMethod = 1;

    public AudioEncoderMgt() {
        encoder = newEncoder();
    }

    private MediaCodecAudioEncoder newEncoder() {
        MediaCodecAudioEncoder created = encodeMethod == 3 ? new AVCodecAudioEncoder() : new MediaCodecAudioEncoder();
        created.setOutput(srcPin);
        created.setListener(listener);
        created.setFormat(format);
        return created;
    }

    public SinkPin<AudioBufFrame> getSinkPin() {
        return sinkPin;
    }

    public SrcPin<EncodedSample> getSrcPin() {
        return srcPin;
    }

    public synchronized void setEncoderListener(Encoder.EncoderListener listener) {
        this.listener = listener;
        encoder.setListener(listener);
    }

    public synchronized void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public synchronized void setEncodeFormat(AudioEncodeFormat format) {
        this.format = format;
        encoder.setFormat(format);
    }

    public synchronized Encoder getEncoder() {
        if (!encoder.isEncoding() && (encodeMethod == 3) != (encoder instanceof AVCodecAudioEncoder)) {
            encoder = newEncoder();
        }
        return encoder;
    }
}
