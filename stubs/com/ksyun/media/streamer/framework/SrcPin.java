package com.ksyun.media.streamer.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the KSY streamer's source pin (com.ksyun.media.streamer.framework.SrcPin): the
 * output of a module. It hands every format and frame to each sink pin connected to it, in
 * connection order, on the caller's thread; a sink connected later first gets the last format.
 * onEndOfStream tells the sinks that no more frames follow (encoders send it when they stop).
 */
public class SrcPin<T> {
    private final List<SinkPin<T>> sinkPins = new CopyOnWriteArrayList<>();
    private volatile Object format;

    public void connect(SinkPin<T> sinkPin) {
        sinkPins.add(sinkPin);
        Object current = format;
        if (current != null) {
            sinkPin.onFormatChanged(current);
        }
    }

    public boolean isConnected() {
        return !sinkPins.isEmpty();
    }

    public void disconnect(SinkPin<T> sinkPin, boolean recursive) {
        sinkPins.remove(sinkPin);
    }

    public void disconnectAll() {
        sinkPins.clear();
    }

    public void onFormatChanged(Object format) {
        this.format = format;
        for (SinkPin<T> sinkPin : sinkPins) {
            sinkPin.onFormatChanged(format);
        }
    }

    public void onFrameAvailable(T frame) {
        for (SinkPin<T> sinkPin : sinkPins) {
            sinkPin.onFrameAvailable(frame);
        }
    }

    public void onEndOfStream() {
        for (SinkPin<T> sinkPin : sinkPins) {
            sinkPin.onEndOfStream();
        }
    }
}
