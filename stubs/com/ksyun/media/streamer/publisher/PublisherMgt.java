package com.ksyun.media.streamer.publisher;

import android.media.MediaFormat;

import com.ksyun.media.streamer.framework.EncodedSample;
import com.ksyun.media.streamer.framework.SinkPin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the KSY streamer's publisher manager: the encoded audio and video on its two sink
 * pins (formats, samples, end of stream) go to every publisher added, on the caller's thread; a
 * publisher added later first gets the formats of the streams still running.
 */
public class PublisherMgt {
    private final List<Publisher> publishers = new CopyOnWriteArrayList<>();
    private final MediaFormat[] formats = new MediaFormat[2];
    private final SinkPin<EncodedSample> audioSink = streamSink(false);
    private final SinkPin<EncodedSample> videoSink = streamSink(true);

    private SinkPin<EncodedSample> streamSink(final boolean video) {
        return new SinkPin<EncodedSample>() {
            @Override
            public void onFormatChanged(Object format) {
                formats[video ? 1 : 0] = (MediaFormat) format;
                for (Publisher publisher : publishers) {
                    publisher.onStreamFormat(video, (MediaFormat) format);
                }
            }

            @Override
            public void onFrameAvailable(EncodedSample sample) {
                for (Publisher publisher : publishers) {
                    publisher.onStreamSample(video, sample);
                }
            }

            @Override
            public void onEndOfStream() {
                formats[video ? 1 : 0] = null;
                for (Publisher publisher : publishers) {
                    publisher.onStreamEnd(video);
                }
            }
        };
    }

    public SinkPin<EncodedSample> getAudioSink() {
        return audioSink;
    }

    public SinkPin<EncodedSample> getVideoSink() {
        return videoSink;
    }

    public void addPublisher(Publisher publisher) {
        if (publishers.contains(publisher)) {
            return;
        }
        publishers.add(publisher);
        for (int stream = 0; stream < 2; stream++) {
            if (formats[stream] != null) {
                publisher.onStreamFormat(stream == 1, formats[stream]);
            }
        }
    }

    public void removePublisher(Publisher publisher) {
        publishers.remove(publisher);
    }
}
