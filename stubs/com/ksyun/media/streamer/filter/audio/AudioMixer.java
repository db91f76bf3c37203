package com.ksyun.media.streamer.filter.audio;

import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the KSY streamer's audio mixer. Sink 0 is the main input: its format is the
 * output's, and each of its frames leaves at once with the latest waiting frame of every other sink
 * added in sample by sample (16-bit, clipped); a waiting frame is used once. With only sink 0
 * connected (the project's case) the PCM passes unchanged.
 */
public class AudioMixer {
    private final SrcPin<AudioBufFrame> srcPin = new SrcPin<>();
    private final Map<Integer, SinkPin<AudioBufFrame>> sinkPins = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> waiting = new ConcurrentHashMap<>();
    private volatile boolean released;

    public SinkPin<AudioBufFrame> getSinkPin(final int index) {
        return sinkPins.computeIfAbsent(index, key -> new SinkPin<AudioBufFrame>() {
            @Override
            public void onFormatChanged(Object format) {
                if (index == 0 && !released) {
                    srcPin.onFormatChanged(format);
                }
            }

            @Override
            public void onFrameAvailable(AudioBufFrame frame) {
                if (index == 0) {
                    mix(frame);
                } else {
                    waiting.put(index, frame.buf.array());
                }
            }
        });
    }

    public SrcPin<AudioBufFrame> getSrcPin() {
        return srcPin;
    }

    private void mix(AudioBufFrame frame) {
        if (released) {
            return;
        }
        if (waiting.isEmpty()) {
            srcPin.onFrameAvailable(frame);
            return;
        }
        byte[] pcm = frame.buf.array().clone();
        for (Integer index : waiting.keySet()) {
            byte[] other = waiting.remove(index);
            if (other == null) {
                continue;
            }
            for (int i = 0; i + 1 < Math.min(pcm.length, other.length); i += 2) {
                int sum = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) + (short) ((other[i] & 0xff) | (other[i + 1] << 8));
                sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                pcm[i] = (byte) sum;
                pcm[i + 1] = (byte) (sum >> 8);
            }
        }
        srcPin.onFrameAvailable(new AudioBufFrame(frame.format, ByteBuffer.wrap(pcm), frame.pts));
    }

    public void release() {
        released = true;
        srcPin.disconnectAll();
    }
}
