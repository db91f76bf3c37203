/*
 * Converts streamer audio frames into TRTC audio frames for an OnAudioFrameProcess callback, on a
 * dedicated looper thread. The constructor starts that thread and waits for its handler, so
 * onFrameAvailable can post to it at once. onFormatChanged must run before the first frame is
 * handled, because its sample rate and channel count fill each frame. The handler copies the first
 * 3840 bytes of each posted buffer into a new frame.
 */
package com.drarara.reocrd.tencent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.tencent.trtc.TRTCCloudDef;

import java.util.concurrent.CountDownLatch;

public class AudioSinkPin extends SinkPin<AudioBufFrame> {

    public final static String MSG_AUDIO_PROGRESS_DATA = "audio_data";
    /**
     * Message code the handler acts on; messages with any other code are ignored.
     */
    public final static int MSG_AUDIO_PROGRESS_WHAT = 1010;

    private Handler audioHandler;
    /**
     * Count of one, released once the handler is assigned, which lets the constructor return.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);

    private OnAudioFrameProcess onAudioFrameProcess;
    private AudioBufFormat audioBufFormat;

    public AudioSinkPin(OnAudioFrameProcess onAudioFrameProcess){
        this.onAudioFrameProcess = onAudioFrameProcess;

        // The handler is assigned once this thread runs; the constructor waits for that before
        // returning.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                audioHandler = new Handler(Looper.myLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        if( msg.what == MSG_AUDIO_PROGRESS_WHAT){
                            if(AudioSinkPin.this.onAudioFrameProcess!=null){
                                TRTCCloudDef.TRTCAudioFrame trtcAudioFrame = new TRTCCloudDef.TRTCAudioFrame();
                                trtcAudioFrame.sampleRate = audioBufFormat.sampleRate;
                                trtcAudioFrame.channel = audioBufFormat.channels;
                                // each frame handed on is a fixed 3840-byte chunk of the buffer
                                trtcAudioFrame.data = new byte[3840];
                                // Reads from index 0 of the backing array, so that array must hold
                                // at least 3840 bytes; any bytes past that are dropped.
                                System.arraycopy(msg.getData().getByteArray(MSG_AUDIO_PROGRESS_DATA),0,trtcAudioFrame.data,0,3840);
                                AudioSinkPin.this.onAudioFrameProcess.onFrameAvailable(trtcAudioFrame);
                            }

                        }
                    }
                };
                handlerReady.countDown();
                Looper.loop();
            }
        }).start();
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }

    @Override
    public void onFormatChanged(Object o) {
        this.audioBufFormat = (AudioBufFormat)o;
    }

    @Override
    public void onFrameAvailable(AudioBufFrame audioBufFrame) {
        if(audioBufFrame.buf==null){
            return;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // array() hands over the buffer's whole backing array, so the buffer must be array-backed.
        bundle.putByteArray(MSG_AUDIO_PROGRESS_DATA,audioBufFrame.buf.array());
        msg.setTarget(audioHandler);
        msg.setData(bundle);
        msg.what = MSG_AUDIO_PROGRESS_WHAT;
        // Returns at once; frames are handled in send order on the looper thread.
        audioHandler.sendMessage(msg);
    }
}
