package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.FrameFilter;

import java.nio.ByteBuffer;

/**
 * Stand-in for the KSY streamer's audio resample filter: once setOutFormat has set a format, PCM
 * leaves at its sample rate and channel count (and that format goes out instead of the input's).
 * Each output sample takes the input sample at the same time (nearest earlier sample); going to one
 * channel averages the input channels, going to more repeats channel 0. With no out format, or the
 * same rate and channels, PCM passes unchanged.
 */
public class AudioResampleFilter extends FrameFilter<AudioBufFrame> {
    private volatile AudioBufFormat outFormat;

    public void setOutFormat(AudioBufFormat outFormat) {
        this.outFormat = outFormat;
    }

    @Override
    protected Object formatOut(Object format) {
        AudioBufFormat out = outFormat;
        return out != null ? out : format;
    }

    @Override
    protected AudioBufFrame filter(AudioBufFrame frame) {
        AudioBufFormat out = outFormat;
        AudioBufFormat in = frame.format;
        if (out == null || (out.sampleRate == in.sampleRate && out.channels == in.channels)) {
            return frame;
        }
        byte[] pcm = frame.buf.array();
        int inSamples = pcm.length / 2 / in.channels;
        int outSamples = (int) ((long) inSamples * out.sampleRate / in.sampleRate);
        byte[] result = new byte[outSamples * out.channels * 2];
        for (int i = 0; i < outSamples; i++) {
            int source = (int) ((long) i * in.sampleRate / out.sampleRate);
            int mono = 0;
            for (int channel = 0; channel < in.channels; channel++) {
                mono += sample(pcm, source * in.channels + channel);
            }
            mono /= in.channels;
            for (int channel = 0; channel < out.channels; channel++) {
                int value = out.channels == 1 ? mono : sample(pcm, source * in.channels);
                int index = (i * out.channels + channel) * 2;
                result[index] = (byte) value;
                result[index + 1] = (byte) (value >> 8);
            }
        }
        return new AudioBufFrame(out, ByteBuffer.wrap(result), frame.pts);
    }

    private static int sample(byte[] pcm, int index) {
        return (short) ((pcm[2 * index] & 0xff) | (pcm[2 * index + 1] << 8));
    }
}
