/*
 * Plays streamed 16 kHz mono 16-bit PCM chunks through an AudioTrack and reports the end of one
 * utterance through TextToVoiceCallback. The constructor builds and starts the track, then
 * launches a worker thread in the idle state. That thread drains the chunk queue only after play()
 * sets the playing state, waits 20 ms per pass while idle or paused, and exits on stop. Producers
 * queue chunks with setAudioData and, once all are sent, call setFinishSend with the id given to
 * setTtsId. The worker then empties the queue, waits, calls onPlayComplete with the text and ends.
 */
package com.drarara.ai.text2voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 音频播放类
 */
public class AudioPlayer {
    private static String TAG = "TextToVoice";
    private String ttsId;

    public enum PlayState {
        idle, playing, pause, stop
    }

    private PlayState playState;//0:空闲状态 ,1:正在播放，2:暂停，3：终止
    /**
     * At 16000 samples per second with 2-byte mono samples, one second of audio is 32000 bytes.
     */
    private final int SAMPLE_RATE = 16000;//采样率
    private boolean isFinishSend = false;
    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<byte[]>();//音频数据队列
    private byte[] tempData;
    private AudioTrack audioTrack = null;
    private Thread ttsPlayerThread;

    /**
     * The track buffer is ten times the platform minimum for this format; the worker started here
     * writes nothing until play() is called.
     */
    AudioPlayer(final TextToVoiceCallback callback, final String ttsText) {
        Log.i(TAG, "Audio Player init!");
        playState = PlayState.idle;
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 10,
                AudioTrack.MODE_STREAM);
        audioTrack.play();

        ttsPlayerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean isRun = true;
                while (isRun) {
                    if (playState == PlayState.playing) {
                        byte[] data = null;
                        try {
                            // Waits briefly so the finish check below still runs when the
                            // end-of-data signal arrives after the last chunk.
                            data = audioQueue.poll(20, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A null chunk means the 20 ms poll timed out with nothing queued.
                        if (data != null) {
                            tempData = data;
                            audioTrack.write(tempData, 0, tempData.length);
                        }
                        if (isFinishSend && audioQueue.isEmpty()) {
                            try {
                                // Sleeps length/8 ms after the last chunk so the buffered tail can
                                // sound before completion is reported. For example, 3200 bytes
                                // (100 ms of audio) gives a 400 ms wait, and there is no wait if
                                // no chunk was ever written.
                                Thread.sleep(tempData == null ? 0 : tempData.length / 8);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The worker ends here, so this player never writes chunks that are
                            // queued after completion.
                            isRun = false;
                            if (callback != null) {
                                callback.onPlayComplete(ttsText);
                            }
                            isFinishSend = false;
                        }
                    } else if (playState != PlayState.stop) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        isRun = false;
                    }

                }
            }
        });

        ttsPlayerThread.start();
    }

    public String getTtsId() {
        return ttsId;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    public void setAudioData(byte[] audioData) {
        audioQueue.offer(audioData);
    }

    public void setFinishSend(boolean finishSend, String ttsId) {
        // Only the id set through setTtsId is honored; a finish signal for any other utterance is
        // ignored.
        if (ttsId.equals(this.ttsId)) {
            isFinishSend = finishSend;
        }
    }

    public void play() {
        playState = PlayState.playing;
        // Clears any earlier finish flag, so setFinishSend must come after play or the worker
        // never completes.
        isFinishSend = false;
        audioTrack.play();
    }

    public void stop() {
        playState = PlayState.stop;
        // The interrupt wakes the worker from its poll or sleep so it sees the stop state and
        // exits; the track is then released, so this player cannot be reused.
        ttsPlayerThread.interrupt();
        audioQueue.clear();
        audioTrack.flush();
        audioTrack.pause();
        audioTrack.stop();
        audioTrack.release();
    }

    public void pause() {
        // The worker keeps looping with 20 ms waits, and queued chunks stay in the queue until
        // resume.
        playState = PlayState.pause;
        audioTrack.pause();
    }

    public void resume() {
        // The track restarts before the state changes, so the worker's next write goes to a
        // running track.
        audioTrack.play();
        playState = PlayState.playing;
    }

    public PlayState getPlayState() {
        return playState;
    }
}
