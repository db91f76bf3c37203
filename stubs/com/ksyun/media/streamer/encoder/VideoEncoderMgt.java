package com.ksyun.media.streamer.encoder;

import com.ksyun.media.streamer.framework.EncodedSample;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.framework.SrcPin;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Stand-in for the KSY streamer's video encoder manager: pictures on the texture sink pin are
 * encoded while the encoder runs (start() to stop()), the samples leave on the source pin (see
 * Encoder and MediaCodecVideoEncoder for the rules). Every encode method hands on to
 * android.media.MediaCodec, so setEncodeMethod has no effect.
 */
public class VideoEncoderMgt {
    private final SrcPin<EncodedSample> srcPin = new SrcPin<>();
    private final MediaCodecVideoEncoder encoder = new MediaCodecVideoEncoder();
    private final SinkPin<ImgTexFrame> imgTexSinkPin = new SinkPin<ImgTexFrame>() {
        @Override
        public void onFormatChanged(Object format) {
        }

        @Override
        public void onFrameAvailable(ImgTexFrame frame) {
            encoder.encodePicture(frame, frame.pts);
        }
    };

    public VideoEncoderMgt(GLRender glRender) {
        encoder.setOutput(srcPin);
    }

    public SinkPin<ImgTexFrame> getImgTexSinkPin() {
        return imgTexSinkPin;
    }

    public SrcPin<EncodedSample> getSrcPin() {
        return srcPin;
    }

    public void setEncoderListener(Encoder.EncoderListener listener) {
        encoder.setListener(listener);
    }

    public Encoder getEncoder() {
        return encoder;
    }

    public void setEncodeFormat(VideoEncodeFormat format) {
        encoder.setFormat(format);
    }

    public void setImgBufTargetSize(int width, int height) {
        encoder.setTargetSize(width, height);
    }

    public void setEncodeMethod(int method) {
    }

    public void start() {
        encoder.start();
    }

    public void stop() {
        encoder.stop();
    }

    public void release() {
        encoder.release();
        srcPin.disconnectAll();
    }
}
