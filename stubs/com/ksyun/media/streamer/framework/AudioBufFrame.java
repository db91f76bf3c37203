package com.ksyun.media.streamer.framework;

import java.nio.ByteBuffer;

/**
 * Stand-in for the KSY streamer's audio buffer frame: PCM in buf (a wrapped array, all of it
 * audio) described by format, starting at pts milliseconds.
 */
public class AudioBufFrame {
    public final AudioBufFormat format;
    public final ByteBuffer buf;
    public final long pts;

    public AudioBufFrame(AudioBufFormat format, ByteBuffer buf, long pts) {
        this.format = format;
        this.buf = buf;
        this.pts = pts;
    }
}
