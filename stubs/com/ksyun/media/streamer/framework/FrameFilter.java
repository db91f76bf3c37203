package com.ksyun.media.streamer.framework;

/**
 * Part of the KSY streamer stand-in (no such class in the streamer): a module with one sink pin in
 * and one source pin out. Formats go through formatOut (a null result sends none), frames through
 * filter (a null result drops the frame). After release() nothing goes through.
 */
public abstract class FrameFilter<T> {
    private final SrcPin<T> srcPin = new SrcPin<>();
    private volatile boolean released;
    private final SinkPin<T> sinkPin = new SinkPin<T>() {
        @Override
        public void onFormatChanged(Object format) {
            Object out = released ? null : formatOut(format);
            if (out != null) {
                srcPin.onFormatChanged(out);
            }
        }

        @Override
        public void onFrameAvailable(T frame) {
            T out = released ? null : filter(frame);
            if (out != null) {
                srcPin.onFrameAvailable(out);
            }
        }
    };

    /** The format that leaves the module for an input format (the same one unless overridden). */
    protected Object formatOut(Object format) {
        return format;
    }

    protected abstract T filter(T frame);

    public SinkPin<T> getSinkPin() {
        return sinkPin;
    }

    public SrcPin<T> getSrcPin() {
        return srcPin;
    }

    public void release() {
        released = true;
        srcPin.disconnectAll();
    }
}
