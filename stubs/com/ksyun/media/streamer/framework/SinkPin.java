package com.ksyun.media.streamer.framework;

/**
 * Stand-in for the KSY streamer's sink pin (com.ksyun.media.streamer.framework.SinkPin): the input
 * of a module, fed by the SrcPin it is connected to. A format arrives before the frames it
 * describes; onEndOfStream (no more frames) does nothing unless a module overrides it.
 */
public abstract class SinkPin<T> {

    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);

    public void onEndOfStream() {
    }
}
